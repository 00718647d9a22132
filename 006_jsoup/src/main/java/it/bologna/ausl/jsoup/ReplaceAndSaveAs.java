/*
 * Rewrites an HTML file in place so that an element chosen by id holds a script that opens a
 * document viewer on a file named after docName. All the work happens in the constructor, which
 * reads, edits and writes the file in that order.
 */
package it.bologna.ausl.jsoup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReplaceAndSaveAs {

    /**
     * Finds the element whose id equals scriptId in the UTF-8 file and sets the viewer script as
     * its text, then writes the changed document back to the file in UTF-8.
     */
    public ReplaceAndSaveAs(File html, String scriptId, String docName) throws IOException {
        // docName is placed between quotes in a relative path ending in .swf, so "report" gives
        // '../report.swf'. All the other viewer options are fixed.
        String script = "var fp = new FlexPaperViewer( '../FlexPaperViewer', "
                + "'viewerPlaceHolder', { config : { SwfFile : '../" + docName
                + ".swf', Scale : 0.6,  ZoomTransition : 'easeOut', ZoomTime : "
                + "0.5, ZoomInterval : 0.2, FitPageOnLoad : false, "
                + "FitWidthOnLoad : true, PrintEnabled : true, "
                + "FullScreenAsMaxWindow : false, ProgressiveLoading : false, "
                + "MinZoomSize : 0.2, MaxZoomSize : 5, SearchMatchAll : false, "
                + "ViewModeToolsVisible : true, ZoomToolsVisible : true, "
                + "NavToolsVisible : true, CursorToolsVisible : true, "
                + "SearchToolsVisible : true, localeChain: 'en_US' }});";


        Document doc = Jsoup.parse(html, "UTF-8");
        Element body = doc.body();

        Elements tagToTransform = body.getElementsByAttributeValue("id",
                scriptId);
        // Throwing here, before the write, leaves the file unchanged when no element has the id.
        if (tagToTransform.isEmpty()) {
            throw new IllegalArgumentException("Nessun elemento con id " + scriptId + " in " + html);
        }
        // When ids are duplicated, only the first match in document order gets the script.
        tagToTransform.first().text(script);
        Files.write(html.toPath(), doc.outerHtml().getBytes(StandardCharsets.UTF_8));
        System.out.println("prova");
    }
}
