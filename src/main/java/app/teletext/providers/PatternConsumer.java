/*
 * Consumer called by TeletextPageParser with the matcher of a span class that matched; the kind
 * chosen at construction decides which parser fields are set from the match groups.
 */
package app.teletext.providers;

import java.util.function.Consumer;
import java.util.regex.Matcher;

// Applies a matched style class to the parser's state.
public final class PatternConsumer implements Consumer<Matcher> {
    public final TeletextPageParser owner;
    public final int kind;

    public PatternConsumer(TeletextPageParser owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Matcher matcher) {
        // Kind 0 and kind 1 set the foreground and background from the digit; kind 2 sets flashing
        // when group 1 is "s" and reads group 3 as hex ("1f" → 31) into pendingSubpage; kind 3 and
        // every other kind set doubleHeight.
        switch (kind) {
            case 0:
                //noinspection ConstantConditions
                owner.foreground = Byte.parseByte(matcher.group(1));
                break;

            case 1:
                //noinspection ConstantConditions
                owner.background = Byte.parseByte(matcher.group(1));
                break;

            case 2:
                //noinspection ConstantConditions
                owner.flashing = matcher.group(1).equals("s");
                //noinspection ConstantConditions
                owner.pendingSubpage = Integer.parseInt(matcher.group(3), 16);
                break;

            case 3:
                owner.doubleHeight = true;
                break;

            default:
                owner.doubleHeight = true;
                break;

        }
    }
}
