/*
 * Shows tutorial steps as swipeable pages, one inflated page per step, each with its title,
 * description and a button labelled from the step. Every button calls the same single listener
 * with no argument, so the listener cannot tell which step's button was pressed and must track
 * that itself.
 */
package com.prilabex.ioscaller.contactios;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.util.TutorialStep;

import java.util.ArrayList;

/**
 * One tutorial page per step: its title, description and a button that tells the listener.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    public interface OnTutorialClickListener {
        void onClick();
    }

    private final ArrayList<TutorialStep> steps;
    private final OnTutorialClickListener listener;

    public TutorialPagerAdapter(ArrayList<TutorialStep> steps, OnTutorialClickListener listener) {
        this.steps = steps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TutorialStep step = steps.get(position);
        // Inflated without attaching so the page gets layout params from the container;
        // PagerAdapter leaves adding the page to instantiateItem, which is done by hand below.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.tutorial_page, container, false);
        ((TextView) page.findViewById(R.id.tutorial_page_title)).setText(step.getTitle());
        ((TextView) page.findViewById(R.id.tutorial_page_description)).setText(step.getDescription());
        Button button = (Button) page.findViewById(R.id.tutorial_page_button);
        button.setText(step.getButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        container.addView(page);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem can cast it back to a View.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
