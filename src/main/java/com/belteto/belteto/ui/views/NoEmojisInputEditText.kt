package com.belteto.belteto.ui.views

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * A TextInputEditText that drops emoji as they are typed or pasted: characters of the emoji and
 * pictograph blocks, and the joiners and selectors that combine them. Filters set from the layout
 * or later are kept and run after this one.
 */
class NoEmojisInputEditText : TextInputEditText {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Going through setFilters puts the emoji filter in front of the current filters.
        setFilters(filters)
    }

    /**
     * TextView's constructor may call this before the subclass is set up; EmojiFilter is an
     * object, so it is already available.
     */
    override fun setFilters(filters: Array<out InputFilter>) {
        // A layout's maxLength (or any later setFilters) must not remove the emoji filter, and it
        // goes first, so a length limit counts what is left once the emoji are dropped.
        super.setFilters(arrayOf<InputFilter>(EmojiFilter, *filters.filter { it !== EmojiFilter }.toTypedArray()))
    }

    private object EmojiFilter : InputFilter {

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Only the inserted range is checked; text already in the field is never filtered
            // again.
            val text = source.subSequence(start, end).toString()
            val kept = StringBuilder(text.length)
            var i = 0
            while (i < text.length) {
                // Whole code points are read, so both halves of a surrogate pair are kept or
                // dropped together.
                val codePoint = text.codePointAt(i)
                if (!isEmoji(codePoint)) kept.appendCodePoint(codePoint)
                i += Character.charCount(codePoint)
            }
            // null keeps the input unchanged.
            return if (kept.length == text.length) null else kept.toString()
        }

        private fun isEmoji(codePoint: Int): Boolean = when (codePoint) {
            in 0x1F000..0x1FAFF -> true // cards and tiles, flags, pictographs, emoticons, transport
            in 0x2600..0x27BF -> true // miscellaneous symbols and dingbats
            in 0x2B00..0x2BFF -> true // stars and squares shown as emoji
            in 0x231A..0x23FF -> true // watch, hourglass, media controls
            in 0xFE00..0xFE0F -> true // variation selectors (emoji presentation)
            in 0xE0020..0xE007F -> true // tags (subdivision flags)
            // These only combine neighbouring characters; left behind, they would stay as
            // invisible characters.
            0x200D, 0x20E3 -> true // zero-width joiner, combining keycap
            else -> false
        }
    }
}
