package com.prilabex.ioscaller.contactios.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.tab_fragments.contactDetails.ContactFragment;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;

/**
 * The dialer: five tabs in a pager, picked by swiping or by the bottom menu, with the current
 * tab's header above them. Started with action "newcontact" and "number", it opens the card of a
 * new contact over the keypad; with action "edit" and "lookupKey", that contact's card over the
 * recents.
 */
public class DialerActivity extends AppCompatActivity {

    private static final int PAGE_LAST = 1;
    private static final int PAGE_BUTTONS = 3;

    /**
     * One pool for the lists of all tabs; their adapters use layout ids as view types.
     */
    private static final RecyclerView.RecycledViewPool sharedRecycledPool = new RecyclerView.RecycledViewPool();

    @BindView(R.id.dialer_main_view_pager)
    ViewPager viewPager;
    @BindView(R.id.dialer_bottom_menu_layout)
    LinearLayout bottomMenuLayout;
    @BindView(R.id.dialer_header)
    ViewGroup layHeader;
    @BindViews({R.id.main_btn_favorites, R.id.main_btn_last, R.id.main_btn_contacts, R.id.main_btn_buttons, R.id.main_btn_settings})
    LinearLayout[] btnMenuButtons;

    private DialerPagerAdapter pagerAdapter;
    /**
     * Card asked for by the intent, shown once its tab is current.
     */
    private Fragment pendingOverlay;

    public static void attachRecyclerToSharedRecycledPool(RecyclerView recyclerView) {
        recyclerView.setRecycledViewPool(sharedRecycledPool);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        ButterKnife.bind(this);
        pagerAdapter = new DialerPagerAdapter(getSupportFragmentManager(), viewPager) {
            @Override
            protected void onCurrentTabChanged(TabbedFragment<View> currentTab) {
                showCurrentTab(currentTab);
            }
        };
        // A recreated activity has its cards back already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views kept belong to this activity.
        sharedRecycledPool.clear();
    }

    private void handleIntent(Intent intent) {
        String action = intent.getStringExtra("action");
        if ("newcontact".equals(action)) {
            showOverlay(PAGE_BUTTONS, ContactFragment.newContactInstance(intent.getStringExtra("number"), R.string.buttons));
        } else if ("edit".equals(action)) {
            showOverlay(PAGE_LAST, ContactFragment.newInstance(intent.getStringExtra("lookupKey"), R.string.last));
        } else if (Intent.ACTION_DIAL.equals(intent.getAction())) {
            viewPager.setCurrentItem(PAGE_BUTTONS, false);
        }
    }

    private void showOverlay(int page, Fragment overlay) {
        pendingOverlay = overlay;
        viewPager.setCurrentItem(page, false);
        // Still pending if the pager has not made the page yet.
        if (pagerAdapter.getCurrentTab() != null) {
            showPendingOverlay(pagerAdapter.getCurrentTab());
        }
    }

    private void showPendingOverlay(TabbedFragment<View> tab) {
        if (pendingOverlay != null) {
            tab.addOverlayFragment(pendingOverlay);
            pendingOverlay = null;
        }
    }

    private void showCurrentTab(TabbedFragment<View> currentTab) {
        for (int i = 0; i < btnMenuButtons.length; i++) {
            btnMenuButtons[i].setSelected(i == viewPager.getCurrentItem());
        }
        layHeader.removeAllViews();
        if (currentTab.getHeader() != null) {
            layHeader.addView(currentTab.getHeader());
        }
        // The pager picks its tab while it is measured, after the header was: measure it again.
        layHeader.post(new Runnable() {
            @Override
            public void run() {
                layHeader.requestLayout();
            }
        });
        showPendingOverlay(currentTab);
    }

    @Override
    public void onBackPressed() {
        if (!pagerAdapter.getCurrentTab().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.main_btn_favorites)
    public void onFavouritesButtonClicked() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.main_btn_last)
    public void onLastButtonClicked() {
        viewPager.setCurrentItem(PAGE_LAST);
    }

    @OnClick(R.id.main_btn_contacts)
    public void onContactsButtonClicked() {
        viewPager.setCurrentItem(2);
    }

    @OnClick(R.id.main_btn_buttons)
    public void onButtonsButtonClicked() {
        viewPager.setCurrentItem(PAGE_BUTTONS);
    }

    @OnClick(R.id.main_btn_settings)
    public void onSettingsButtonClicked() {
        viewPager.setCurrentItem(4);
    }
}
