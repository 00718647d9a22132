package it.bologna.ausl.jsoup;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReplaceHtmlTagContent {
    private String htmlModified;
    
    /**
     * All work happens here; execute only returns the stored body HTML.
     */
    public ReplaceHtmlTagContent(String html, String classe, String replaceTextWith, String firstTagAroundReplacedText, String secondTagAroundReplacedText, String textReplacedColor){
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();
        String singleTagTansformedText;
        String singleTagToTransformText;
        int singleTagToTransformTextLength;
        Elements tagToTransform = body.getElementsByClass(classe);
        

        for (Element singleTagToTransform : tagToTransform){
            singleTagTansformedText = "";
            singleTagToTransformText = singleTagToTransform.text();
            singleTagToTransformTextLength = singleTagToTransformText.length();
            // Loop starts at 1, so the output gets one copy fewer than the text length: text
            // "abcd" (4 chars) gives 3 copies of replaceTextWith; one-char or empty text gives an
            // empty tag.
            for(int i = 1; i < singleTagToTransformTextLength; i++)
                singleTagTansformedText += replaceTextWith;
            singleTagToTransform.html(singleTagTansformedText);
            // The element is renamed to font in place, so its class attribute is kept.
            singleTagToTransform.tagName("font");
            singleTagToTransform.attr("color", textReplacedColor);
            if(!"".equals(firstTagAroundReplacedText))
                singleTagToTransform.wrap("<" + firstTagAroundReplacedText + ">");
            if(!"".equals(secondTagAroundReplacedText))
                singleTagToTransform.wrap("<" + secondTagAroundReplacedText + ">");
        }
        htmlModified = body.html();
    }
    
    public String execute(){
        return htmlModified;
    }
    
}
