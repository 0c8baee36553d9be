/*
 * Shows the in-call keypad. The fragment inflates its layout and wires the decline key, the hide
 * key and twelve tone keys to onActiveCallActionsListener. Every click reads that listener at
 * click time through a safe call, so a listener set later is still used and a null listener turns
 * clicks into no-ops.
 */
package com.prilabex.ioscaller.contactios.newapi.fragments

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.prilabex.ioscaller.contactios.R

class FragmentKeypadKotlin : FragmentDialerChildBase() {

    override fun getTagName(): String {
        return TAG
    }

    override fun onInvalidateCallerData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here because the fragment manager attaches it itself.
        return inflater.inflate(R.layout.fragment_number_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // this.view is the view returned by onCreateView, so the non-null assertion holds at this
        // point. The decline key asks the listener to disconnect the call.
        this.view!!.findViewById<ImageView>(R.id.f_in_call_decline).setOnClickListener {
            onActiveCallActionsListener?.onDisconnectButtonClicked()
        }

        // The hide control is a text view, not an image, so it is looked up with a different type.
        this.view!!.findViewById<AppCompatTextView>(R.id.iv_hide).setOnClickListener {
            onActiveCallActionsListener?.onKeypadHideButtonClick()
        }

        // Each key sends its own character through onToneButtonClicked.
        this.view!!.findViewById<ImageView>(R.id.iv_one).sendToneOnClick('1')
        this.view!!.findViewById<ImageView>(R.id.iv_two).sendToneOnClick('2')

        this.view!!.findViewById<ImageView>(R.id.iv_three).sendToneOnClick('3')
        this.view!!.findViewById<ImageView>(R.id.iv_four).sendToneOnClick('4')
        this.view!!.findViewById<ImageView>(R.id.iv_five).sendToneOnClick('5')
        this.view!!.findViewById<ImageView>(R.id.iv_six).sendToneOnClick('6')
        this.view!!.findViewById<ImageView>(R.id.iv_seven).sendToneOnClick('7')
        this.view!!.findViewById<ImageView>(R.id.iv_eight).sendToneOnClick('8')
        this.view!!.findViewById<ImageView>(R.id.iv_nine).sendToneOnClick('9')
        this.view!!.findViewById<ImageView>(R.id.iv_zero).sendToneOnClick('0')
        // The two special keys send '*' and '#' in the same way as the digit keys.
        this.view!!.findViewById<ImageView>(R.id.iv_special1).sendToneOnClick('*')
        this.view!!.findViewById<ImageView>(R.id.iv_special2).sendToneOnClick('#')
    }

    /**
     * Each call captures its own toneChar in the listener, so every key keeps its own character.
     */
    private fun View.sendToneOnClick(toneChar: Char) {
        this.setOnClickListener {
            onActiveCallActionsListener?.onToneButtonClicked(toneChar)
        }
    }

    /**
     * The block runs only when a listener is present, and it receives that listener as its
     * argument.
     */
    private fun View.callListenerOnClick(block: (OnActiveCallActionsListener) -> Unit) {
        this.setOnClickListener {
            onActiveCallActionsListener?.apply {
                block.invoke(this)
            }
        }
    }

    companion object {
        /**
         * TAG holds the fully qualified class name and is returned by getTagName.
         */
        const val TAG = "com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypadKotlin"
    }
}
