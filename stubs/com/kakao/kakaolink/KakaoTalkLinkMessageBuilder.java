/*
 * Stand-in for KakaoLink, Kakao SDK v1 (com.kakao.kakaolink): builds a KakaoTalk message as plain
 * text: the text, then the link's and the button's labels, one a line.
 */
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {

    private final StringBuilder message = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    private void addLine(String line) {
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(line);
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        addLine(text);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppLink(String label, AppAction appAction) throws KakaoParameterException {
        // appAction is ignored here; the real builder makes the label link to it.
        addLine(label);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String label) throws KakaoParameterException {
        addLine(label);
        return this;
    }

    public String build() throws KakaoParameterException {
        return message.toString();
    }
}
