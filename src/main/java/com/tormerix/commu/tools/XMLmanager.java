/*
 * Reads single values from XML files kept in the app's assets folder. getNodeString and getNodeInt
 * open the named asset and hand the stream to getTagString or getTagInt. Those walk the whole
 * document with a pull parser and return the text of the last element whose name matches. The
 * callers then close the stream and wrap every failure in InitException: code 0 means the asset
 * could not be opened, and code 1 covers a missing tag, bad content or a parse error. getCommuType
 * separately turns a transport name into a small integer, and the class keeps no state, so calls
 * need no order.
 */
package com.tormerix.commu.tools;

import android.content.Context;
import android.util.Xml;

import com.tormerix.commu.exception.InitException;
import com.tormerix.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/*********************************************
 * @Brief : Resolve XML files
 *********************************************/
public class XMLmanager {
    /* 解析XML文件 */
    // 获得指定xml文件中Tag的值
    /********************************************************************
     * brief获得指定xml文件中Tag的值
     *
     * param context
     *            :Activity
     * param xmlfilename
     *            :xml配置文件
     * param nodename
     *            :xml字段的节点名
     * return String
     * throws InitException
     ******************************************************************/
    public String getNodeString(Context context, String xmlfilename, String nodename) throws InitException {
        /* 需要注意的是xml文件一定要放在对应项目的assets目录底下 */

        InputStream is = null;
        // Any failure to open the asset, not only a missing file, is reported as code 0, and the
        // cause is dropped.
        try {
            /* 获得输入流（也就是我们assets下的xml文件） */
            is = context.getAssets().open(xmlfilename);
        } catch (Exception e) {
            throw new InitException(0, "The XML configuration file does not exist.");
        }

        String NodeString;
        try {
            /* 返回的“返回值”就是要找的值 */
            NodeString = getTagString(is, nodename);
            is.close();
            // This throw sits inside the try, so the catch below replaces it and the caller sees
            // code 1 with the message about errors rather than this one.
            if (NodeString == null) {
                throw new InitException(1, "The XML configuration parameters do not exist.");
            }
            return NodeString;

        } catch (Exception e) {
            // Parser errors, I/O errors and the null case above all end here with the same code
            // and message; the original exception is not kept.
            throw new InitException(1, "There are errors in the XML configuration parameters.");
        } finally {
            // Runs on every path, so the stream is closed even when parsing throws; is cannot be
            // null here because a failed open has already left the method.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getNodeInt(Context context, String xmlfilename, String nodename) throws InitException {
        InputStream is = null;
        // 获得输入流（也就是我们assets下的xml文件）
        try {
            is = context.getAssets().open(xmlfilename);
        } catch (IOException e) {
            throw new InitException(0, "The XML configuration file does not exist");
        }
        int Nodeint;
        try {
            Nodeint = getTagInt(is, nodename);
            is.close();
            // -12345 is the value getTagInt returns when no element matched, so here it stands for
            // a missing tag.
            if (Nodeint == -12345) {
                throw new InitException(1, "The XML configuration parameters does not exist.");
            }
            return Nodeint;
        } catch (Exception e) {
            // Unlike getNodeString, this passes the message on, so both the missing-tag text above
            // and the NumberFormatException text for non-numeric content reach the caller with
            // code 1.
            throw new InitException(1, e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /* 根据Tag获得文本的数据 */
    @SuppressWarnings("static-access")
    public String getTagString(InputStream is, String contextTag) throws Exception {

        // Stays null when no start tag has the wanted name; getNodeString turns that into an
        // exception.
        String text = null;
        // 实例化一个XmlPullParser对象
        XmlPullParser parser = Xml.newPullParser();
        // Passing UTF-8 tells the parser the stream's encoding instead of leaving it to detect
        // one.
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType(); // 获得事件类型

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT: // 文档开始事件,可以进行xml头标签的操作
                    break;

                case XmlPullParser.START_TAG: // 标签开始事件，
                    // Names are compared exactly and case-sensitively, and a null contextTag
                    // matches nothing.
                    if (parser.getName().equals(contextTag)) // 判断读到的标签是否为所找的标签
                    {
                        // Step to the event after the start tag. getText holds the tag's text only
                        // when that event is TEXT, so an empty element gives null. The loop's
                        // next() then skips this event. A later tag with the same name overwrites
                        // text, so the last match wins.
                        eventType = parser.next();
                        text = parser.getText(); // 取出值 ,text为返回值

                    }
                    break;

                case XmlPullParser.END_TAG: // 标签结束事件

                    break;
            }

            // This advance runs after every event, including the one already consumed for a
            // matched tag, until END_DOCUMENT ends the loop.
            eventType = parser.next(); // 进入下一个元素
        }
        return text;
    }

    @SuppressWarnings("static-access")
    public int getTagInt(InputStream is, String contextTag) throws Exception {
        String text = null;

        // 实例化一个XmlPullParser对象
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType(); // 获得事件类型

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT: // 文档开始事件,可以进行xml头标签的操作
                    break;
                case XmlPullParser.START_TAG: // 标签开始事件
                    // Logs the name of every start tag met, so a large file produces one log line
                    // per element.
                    LogUtil.si(XMLmanager.class, "XmlPullParser.START_TAG = " + parser.getName());
                    // Matching works as in getTagString: the event after the start tag is read,
                    // and the last matching element in the document wins.
                    if (parser.getName().equals(contextTag)) { // 判断读到的标签是否为所找的标签
                        eventType = parser.next();
                        text = parser.getText(); // 取出值 ,text为返回值
                        LogUtil.si(XMLmanager.class, "tagInt = " + text);
                    }
                    break;

                case XmlPullParser.END_TAG: // 标签结束事件
                    break;
            }
            eventType = parser.next(); // 进入下一个元素
        }

        // parseInt does not trim, so the text "30" gives 30, while " 30 " or "abc" throws
        // NumberFormatException, which getNodeInt passes on as code 1.
        if (text != null) {
            return Integer.parseInt(text);
        } else {
            // Marker for no match; getNodeInt checks for exactly this value.
            return -12345;
        }
    }

    /********************************************************************
     * @Brief获得相应字符串所对应的通信类型Type
     * @param type
     *            类型字符串
     * @return int
     * @throws InitException
     ******************************************************************/
    public int getCommuType(String type) throws Exception {
        // Each branch trims and compares case-sensitively, so " http " gives 1 while "HTTP" falls
        // through to the exception. A null type throws NullPointerException from trim before any
        // branch is chosen.
        if (type.trim().equals("socket")) {
            return 0;
        } else if (type.trim().equals("http")) {
            return 1;
        } else if (type.trim().equals("bluetooth")) {
            return 2;
        } else if (type.trim().equals("dial")) {
            return 3;
        } else if (type.trim().equals("sound")) {
            return 4;
        } else if (type.trim().equals("webservice")) {
            return 5;
        } else {
            // Any name outside the six listed ones ends here with code 1.
            throw new InitException(1, "The communication type is Unknown ");
        }
    }

}
