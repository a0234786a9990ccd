package com.yunos.tv.appincrementsdk.imageload.entity;

/**
 * Records which source served a loaded image, one constant per cache or URI kind.
 */
public enum  BackLoadType {
        from_mem,   // from memory
        from_http_disk, //from http disk
        from_work_disk, // from work disk
        from_network,
        from_asset_cache,
        from_file,
        from_assets,
        from_drawable,
        from_content
}
