/*
 * Masks text in an HTML body fragment and keeps the resulting body HTML in htmlModified, which
 * execute returns. Each constructor does the full work, so execute only reads what construction
 * stored. One constructor picks elements by tag name and turns them into classed spans. The other
 * picks them by class and turns them into colored font elements with optional wrappers.
 */
package it.bologna.ausl.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReplaceHtmlTagContent {

    private String htmlModified;

    /**
     * Same steps and result as HtmlTagUtilities.replaceHtmlTagContent, except that the body HTML
     * is kept for execute.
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

    public ReplaceHtmlTagContent(String html, String classe, String replaceTextWith, String firstTagAroundReplacedText, String secondTagAroundReplacedText, String textReplacedColor){
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();
        String singleTagTansformedText;
        String singleTagToTransformText;
        int singleTagToTransformTextLength;
        // Elements are matched by class here, not by tag, so any element type carrying the class
        // is masked.
        Elements tagToTransform = body.getElementsByClass(classe);
        

        for (Element singleTagToTransform : tagToTransform){
            singleTagTansformedText = "";
            singleTagToTransformText = singleTagToTransform.text();
            singleTagToTransformTextLength = singleTagToTransformText.length();
            for(int i = 0; i < singleTagToTransformTextLength; i++)
                singleTagTansformedText += replaceTextWith;
            singleTagToTransform.html(singleTagTansformedText);
            singleTagToTransform.tagName("font");
            singleTagToTransform.attr("color", textReplacedColor);
            // An empty tag name skips its wrapper. The second wrap goes around the first, so "b"
            // then "i" gives <i><b><font color=...>###</font></b></i>.
            if(!"".equals(firstTagAroundReplacedText))
                singleTagToTransform.wrap("<" + firstTagAroundReplacedText + ">");
            if(!"".equals(secondTagAroundReplacedText))
                singleTagToTransform.wrap("<" + secondTagAroundReplacedText + ">");
        }
        htmlModified = body.html();
    }

    public String execute() {
        return htmlModified;
    }
}
