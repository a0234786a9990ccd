// Stand-in for the afinal library's AjaxCallBack (not served by any registry): the callbacks FinalHttp
// calls on the main thread while a download runs. Each does nothing unless overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
