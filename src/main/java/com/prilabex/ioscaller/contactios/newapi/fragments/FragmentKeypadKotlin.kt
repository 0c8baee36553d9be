package com.prilabex.ioscaller.contactios.newapi.fragments

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.prilabex.ioscaller.contactios.R

/**
 * Keypad screen. Every button only forwards to onActiveCallActionsListener, so clicks are dropped
 * while it is null.
 */
class FragmentKeypadKotlin : FragmentDialerChildBase() {

    override fun getTagName(): String {
        return TAG
    }

    override fun onInvalidateCallerData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_number_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The view is non-null here because onCreateView always inflates a layout.
        this.view!!.findViewById<ImageView>(R.id.f_in_call_decline).setOnClickListener {
            onActiveCallActionsListener?.onDisconnectButtonClicked()
        }

        this.view!!.findViewById<AppCompatTextView>(R.id.iv_hide).setOnClickListener {
            onActiveCallActionsListener?.onKeypadHideButtonClick()
        }

        // Each key sends its own character through onToneButtonClicked. The Char argument selects
        // the overload below.
        this.view!!.findViewById<ImageView>(R.id.iv_one).invoke('1')
        this.view!!.findViewById<ImageView>(R.id.iv_two).invoke('2')

        this.view!!.findViewById<ImageView>(R.id.iv_three).invoke('3')
        this.view!!.findViewById<ImageView>(R.id.iv_four).invoke('4')
        this.view!!.findViewById<ImageView>(R.id.iv_five).invoke('5')
        this.view!!.findViewById<ImageView>(R.id.iv_six).invoke('6')
        this.view!!.findViewById<ImageView>(R.id.iv_seven).invoke('7')
        this.view!!.findViewById<ImageView>(R.id.iv_eight).invoke('8')
        this.view!!.findViewById<ImageView>(R.id.iv_nine).invoke('9')
        this.view!!.findViewById<ImageView>(R.id.iv_zero).invoke('0')
        this.view!!.findViewById<ImageView>(R.id.iv_special1).invoke('*')
        this.view!!.findViewById<ImageView>(R.id.iv_special2).invoke('#')
    }

    private fun View.invoke(toneChar: Char) {
        this.setOnClickListener {
            onActiveCallActionsListener?.onToneButtonClicked(toneChar)
        }
    }

    /**
     * The block runs only when a listener is set, and it receives that listener.
     */
    private fun View.invoke(block: (OnActiveCallActionsListener) -> Unit) {
        this.setOnClickListener {
            onActiveCallActionsListener?.apply {
                block.invoke(this)
            }
        }
    }

    companion object {
        const val TAG = "com.prilabex.ioscaller.contactios.newapi.fragments.FragmentKeypadKotlin"
    }
}
