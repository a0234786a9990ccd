/*
 * Reads a version-info XML stream with DOM and copies the text of version, name, url and optional
 * children into one map. It visits every element anywhere under the root whose tag equals the
 * caller's channel argument, in document order, and looks only at each one's direct child
 * elements, so a later match overwrites an earlier value under the same key.
 */
package com.priritro.tv.all.common.utils.dom;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomParserUtils {
    //解析服务器端的版本信息xml，返回的result包含了对应的键值对
    public HashMap<String, String> parseXml(InputStream xml, String channel) throws Exception {
        HashMap<String, String> result = new HashMap();
        //获取document对象的dom工厂类
        DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
        //禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时照常解析
        try {
            // When the parser supports this feature, builder.parse throws on any input that
            // carries a DOCTYPE, so such a document yields no map at all.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            //该解析器不支持此特性
        }
        //该工厂获取一个dom解析器
        DocumentBuilder builder=factory.newDocumentBuilder();
        //将xml的输入流解析成Document对象
        Document document=builder.parse(xml);
        //获取根元素
        Element root=document.getDocumentElement();
        //获取根元素下所有名为channel的元素
        NodeList channelNodes=root.getElementsByTagName(channel);
        //遍历每一个元素
        for(int i=0;i<channelNodes.getLength();i++){
            //获取当前元素
            Element channelElement=(Element)channelNodes.item(i);
            //获取该元素下的所有子节点
            NodeList childNodes=channelElement.getChildNodes();
            //遍历所有的子节点
            for(int y=0;y<childNodes.getLength();y++){
                //判断是不是元素节点
                if(childNodes.item(y).getNodeType()==Node.ELEMENT_NODE){
                    //获取该子元素
                    Element childElement=(Element)childNodes.item(y);
                    // Only the first child node is read, so the element's text must be a single
                    // text node; an empty element has no first child, getFirstChild returns null
                    // and this call throws a NullPointerException.
                    if("version".equals(childElement.getNodeName())){
                        result.put("version", childElement.getFirstChild().getNodeValue());
                    }
                    if("name".equals(childElement.getNodeName())){
                        result.put("name", childElement.getFirstChild().getNodeValue());
                    }
                    if("url".equals(childElement.getNodeName())){
                        result.put("url", childElement.getFirstChild().getNodeValue());
                    }
                    if("optional".equals(childElement.getNodeName())){
                        result.put("optional", childElement.getFirstChild().getNodeValue());
                    }
                }
            }
        }
        // Keys whose elements never appear are absent, and the map is empty when no element has
        // the requested tag.
        return result;
    }
}
