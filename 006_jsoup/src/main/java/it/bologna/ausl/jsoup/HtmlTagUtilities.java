/*
 * Two static helpers rewrite each element with a given tag name in an HTML body fragment and
 * return the body's inner HTML. One masks the element's text and the other keeps only its plain
 * text. Both turn the element into a span with the given class.
 */
package it.bologna.ausl.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlTagUtilities {

    public static String replaceHtmlTagContent(String html, String tag, String replaceTextWith,
            String classAttribute) {
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();

        String singleTagTansformedText;
        Elements innerTextToTransform = body.getElementsByTag(tag);
        for (Element singleTagToTransform : innerTextToTransform) {
            singleTagTansformedText = "";
            String singleTagToTransformText = singleTagToTransform.text();
            int singleTagToTransformTextLength = singleTagToTransformText.length();

            // one replacement string for every character of the tag's text
            for (int i = 0; i < singleTagToTransformTextLength; i++) {
                singleTagTansformedText += replaceTextWith;
            }

            // The masked string is set as HTML, so markup in replaceTextWith is parsed rather than
            // escaped. For example, text "ab c" with "*" gives "****", because spaces are counted
            // too.
            singleTagToTransform.html(singleTagTansformedText);
            singleTagToTransform.tagName("span");
            singleTagToTransform.attr("class", classAttribute);
        }
        return body.html();
    }

    public static String removeHtmlTag(String html, String tag,
            String className) {
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();

        Elements innerTextToTransform = body.getElementsByTag(tag);
        for (Element singleTagToTransform : innerTextToTransform) {
            // Inner markup is dropped, and because the decoded text is parsed again as HTML, text
            // that reads like a tag becomes one.
            singleTagToTransform.html(singleTagToTransform.text());
            singleTagToTransform.tagName("span");
            singleTagToTransform.attr("class", className);
        }
        return body.html();
    }
}
