/*
 * Data holder for one push payload, filled from JSON by Jackson through its setters. postType
 * selects how PushMessageReceiver handles the message. postContent holds a nested string that the
 * receiver parses again as an order, auth info or invite, depending on the type.
 */
package com.velneren.logistics.driver.push;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PushMessage {

    /**
     * Raw text whose format depends on postType. It is not interpreted here.
     */
    private String postContent;

    /**
     * 推送消息的内容
     */
    private String content;

    /**
     * 推送消息的标题
     */
    private String title;

    /**
     * 消息的Id
     */
    private long msgId;

    /**
     * 推送消息的子类型
     */
    private int postType;

    /**
     * 语音播报
     */
    private String voiceMsg;

    /**
     * Returns null when Jackson throws an IOException, such as for malformed JSON or a mistyped
     * field. The receiver then drops the message.
     */
    public static PushMessage parseJson(String strResult) {
        PushMessage obj = null;
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON properties are skipped instead of failing, so extra fields in a payload do
        // not block parsing.
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        try {
            // Fields absent from the JSON keep their defaults: null strings and 0 for msgId and
            // postType. A postType of 0 matches no handled type.
            obj = mapper.readValue(strResult, PushMessage.class);
        } catch (IOException e) {
            LogUtil.e("PushMessage", e.getMessage());
        }
        return obj;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(String voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }
}
