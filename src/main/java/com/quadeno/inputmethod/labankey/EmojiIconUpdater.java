package com.quadeno.inputmethod.labankey;

/**
 * Started on its own thread when the keyboard service is created: makes sure the emoji data
 * (supported emoji and emoji-to-word mappings) of the current Suggest is loaded, so the emoji
 * strip and the emoji suggestions have their icons.
 */
public final class EmojiIconUpdater implements Runnable {
    private final LatinIME ime;

    public EmojiIconUpdater(final LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void run() {
        final Suggest suggest = ime.getSuggest();
        final EmojiMapper mapper = suggest != null ? suggest.getEmojiMapper() : null;
        if (mapper != null && !mapper.isReady()) {
            new EmojiDataLoader(mapper, "EmojiIconUpdater", ime).run();
        }
    }
}
