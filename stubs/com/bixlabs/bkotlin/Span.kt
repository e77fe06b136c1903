// Stand-in for com.bixlabs.bkotlin (not served): the span { } DSL for styled text, written from the app's callers.
package com.bixlabs.bkotlin

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.core.text.HtmlCompat

/**
 * A piece of styled text: `+"text"` adds text, the styling calls (`bold { }`,
 * `foregroundColor(c) { }`, ...) add a nested piece that carries that style, and [build] gives
 * the text with its styles.
 */
class Span internal constructor() {

    private val content = SpannableStringBuilder()
    private val styles = mutableListOf<Any>()

    /** Adds this text. */
    operator fun CharSequence.unaryPlus() {
        content.append(this)
    }

    /** Adds [text]. */
    @JvmName("appendText")
    fun unaryPlus(text: CharSequence) {
        content.append(text)
    }

    /** Adds [html], with its markup (`<b>`, `<br/>`, ...) turned into styles. */
    fun append(html: String) {
        content.append(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

    /** Adds [text] with the styles that [style] sets on it (e.g. `clickListener { }`). */
    fun appendAndStyle(text: CharSequence, style: Span.() -> Unit) {
        nested(null) {
            +text
            style()
        }
    }

    /** Makes the whole of this piece clickable. */
    fun clickListener(onClick: (View) -> Unit) {
        styles.add(clickSpan(onClick, null))
    }

    fun foregroundColor(color: Int, block: Span.() -> Unit) = nested(ForegroundColorSpan(color), block)

    /** Text size [size], in dip when [dip] is true, in pixels otherwise. */
    fun absoluteSize(size: Int, dip: Boolean = false, block: Span.() -> Unit) = nested(AbsoluteSizeSpan(size, dip), block)

    /** Font family [family], e.g. "sans-serif-light". */
    fun typeface(family: String, block: Span.() -> Unit) = nested(TypefaceSpan(family), block)

    fun bold(block: Span.() -> Unit) = nested(StyleSpan(Typeface.BOLD), block)

    /** Clickable text: [onClick] on a tap, [onUpdateDrawState] to restyle the link's paint. */
    fun clickable(onClick: (View) -> Unit, onUpdateDrawState: ((TextPaint?) -> Unit)? = null, block: Span.() -> Unit) =
        nested(clickSpan(onClick, onUpdateDrawState), block)

    /** The text with all its styles. */
    fun build(): Spanned {
        val result = SpannableStringBuilder(content)
        for (style in styles) {
            result.setSpan(style, 0, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    private fun nested(style: Any?, block: Span.() -> Unit) {
        val child = Span()
        if (style != null) child.styles.add(style)
        child.block()
        content.append(child.build())
    }

    private fun clickSpan(onClick: (View) -> Unit, onUpdateDrawState: ((TextPaint?) -> Unit)?) = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(widget)

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            onUpdateDrawState?.invoke(ds)
        }
    }
}

/** Builds a [Span]: `span { +"a"; bold { +"b" } }.build()`. */
fun span(block: Span.() -> Unit): Span = Span().apply(block)
