/*
 * A TeletextParser for the Hessen HTML pages: the constructor passes the URL on to the base class,
 * and visitElement interprets elements one at a time. For a pre element, an id of the form rowN
 * moves the write position to the start of row N. For a span, each class is matched against
 * patternHandlers, and the first match applies its consumer to this parser's style fields. A value
 * left in pendingSubpage is written once, and then the span returns false.
 */
package app.teletext.providers;

import android.util.Log;
import android.util.Pair;

import widget.compat.DebugConfig;
import app.teletext.page.HttpClient;
import app.teletext.page.TeletextParser;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

public final class TeletextPageParser extends TeletextParser {
    public final HrTeletextSource source;

    /**
     * Order matters because the first pattern that matches wins; entries with a null consumer are
     * recognised but change nothing.
     */
    public final List<Pair<Pattern, Consumer<Matcher>>> patternHandlers;
    /**
     * Set by the palette class consumer and cleared once it has been written, so it lasts for only
     * one span.
     */
    public Integer pendingSubpage;


    public TeletextPageParser(final HrTeletextSource source, HttpClient httpClient, String url) {
        super(null, httpClient, url, null);
        this.source = source;

        // The second value in each PatternConsumer matches a case in its switch: 0 foreground, 1
        // background, 2 palette, 3 double height, 4 double size.
        this.patternHandlers = Arrays.asList(
                Pair.create(source.foregroundPattern, new PatternConsumer(this, 0)),
                Pair.create(source.backgroundPattern, new PatternConsumer(this, 1)),
                Pair.create(source.paletteColorPattern, new PatternConsumer(this, 2)),
                Pair.create(source.doubleHeightPattern, new PatternConsumer(this, 3)),
                Pair.create(source.doubleSizePattern, new PatternConsumer(this, 4)),
                Pair.create(source.doubleWidthPattern, null),
                Pair.create(source.contrastPattern, null),
                Pair.create(source.flashPattern, null),
                Pair.create(source.subpageZeroPattern, null),
                Pair.create(source.subpageHundredPattern, null)
        );
    }
    
    @Override
    public final boolean visitElement(Element element) {
        switch (element.tagName()) {
            case "pre":
                Matcher rowMatcher = source.rowPattern.matcher(element.attr("id"));
                // Row 0 returns false without moving the write position; ids that do not match
                // leave row and column as they are.
                if (rowMatcher.matches()) {
                    int newRow = Integer.parseInt(rowMatcher.group(1));
                    //noinspection ConstantConditions
                    if (newRow == 0)
                        return false;

                    // A new row always starts at column 0.
                    row = newRow;
                	column = 0;
                }

                break;

	        case "span":
	            // Classes are split on runs of whitespace and each one is handled on its own.
	            for (String className : element.attr("class").split("\\s+")) {
	                boolean matched = false;
	                for (Pair<Pattern, Consumer<Matcher>> patternItem : patternHandlers) {
	                    Matcher matcher = patternItem.first.matcher(className);
	                    if (!matcher.matches())
	                        continue;

                        matched = true;
	                    if (patternItem.second != null)
	                        patternItem.second.accept(matcher);
	                    // One class runs at most one handler, the first whose pattern matches it.
	                    break;
	                }
	                
	                // Unknown classes are only logged, and only when debug output is on.
	                if (DebugConfig.enabled && !matched)
	                    Log.i("TeletextHR", "Unknown class: " + className);
	            }
	                        
	            if (pendingSubpage != null) {
	                // Writes the pending value once with a repeat count of 1, then clears it so
	                // the next span starts without it.
	                writeRepeat(pendingSubpage, 1);
	                pendingSubpage = null;

	                return false;
	            }
	            
	            return true;
        }
    
        // Pre elements also reach this line after their row handling, as do all tags other than
        // span.
        return super.visitElement(element);
    }
}
