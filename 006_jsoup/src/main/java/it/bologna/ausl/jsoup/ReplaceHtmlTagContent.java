package it.bologna.ausl.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReplaceHtmlTagContent {

    private String htmlModified;

    /**
     * Does the same masking as HtmlTagUtilities.replaceHtmlTagContent, but at construction,
     * storing the result.
     */
    public ReplaceHtmlTagContent(String html, String tag, String replaceTextWith, String attributeClass) {
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();

        String singleTagTansformedText;
        Elements innerTextToTransform = body.getElementsByTag(tag);
        for (Element singleTagToTransform : innerTextToTransform) {
            singleTagTansformedText = "";
            String singleTagToTransformText = singleTagToTransform.text();
            int singleTagToTransformTextLength = singleTagToTransformText.length();

            for (int i = 0; i < singleTagToTransformTextLength; i++) {
                singleTagTansformedText += replaceTextWith;
            }

            singleTagToTransform.html(singleTagTansformedText);
            singleTagToTransform.tagName("span");
            singleTagToTransform.attr("class", attributeClass);
        }
        htmlModified = body.html();

    }

    /**
     * Returns the body HTML computed in the constructor; repeated calls yield the same string.
     */
    public String execute() {
        return htmlModified;
    }
}
