/*
 * Walks a UTF-8 version-info XML stream with a pull parser, keeping the latest text of version,
 * name and url tags, and writes them into a map each time an update element closes. Tags are
 * matched at any depth, not only inside update, and every closed update overwrites the same three
 * keys, so the returned map reflects the last update block.
 */
package com.priritro.tv.all.common.utils.pullParser;

import android.annotation.SuppressLint;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PullParserUtils {
    //解析服务器端的版本信息xml，返回的result包含了对应的键值对
    @SuppressLint("UseValueOf")
    public HashMap<String, String> parseXml(InputStream xml) throws Exception {
        HashMap<String, String> result = null;
        // 1 is the value stored when an update block has no version tag, and it is restored after
        // each block.
        int version = 1;
        String name = null;
        String url = null;
        //获取xmlPullParser的实例
        XmlPullParser pullParser= Xml.newPullParser();
        //设置输入流并指定编码方式为UTF-8
        pullParser.setInput(xml, "UTF-8");
        //通过getEventType获取当前的解析事件，再不停的用next获取下一个解析事件
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                //文档开始时创建结果集
                case XmlPullParser.START_DOCUMENT:
                    // After setInput the parser starts on START_DOCUMENT, so the map exists before
                    // any END_TAG writes to it.
                    result = new HashMap<String, String>();
                    break;
                case XmlPullParser.START_TAG:
                    //读取版本号
                    if("version".equals(pullParser.getName())) {
                        // nextText leaves the parser on this tag's END_TAG; the text must be an
                        // integer, e.g. "2" gives 2 while "2.0" throws NumberFormatException.
                        version = new Integer(pullParser.nextText());
                    }
                    if("name".equals(pullParser.getName())) {
                        name = pullParser.nextText();
                    }
                    if("url".equals(pullParser.getName())) {
                        url = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    //update标签结束时保存获取到的内容
                    if("update".equals(pullParser.getName())) {
                        result.put("version", String.valueOf(version));
                        // A block without a name or url tag stores null here, which HashMap
                        // accepts.
                        result.put("name",name);
                        result.put("url",url);
                        //一个update段落结束后进行重置
                        version = 1;
                        name = null;
                        url = null;
                    }
                default:
                    break;
            }
            //解析下一事件，回到while再次遍历
            event = pullParser.next();
        }
        //返回时这个里面包含了对应的键值对
        return result;
    }
}
