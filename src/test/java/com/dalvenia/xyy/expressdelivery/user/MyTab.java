package com.dalvenia.xyy.expressdelivery.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.fragment.MyFragment;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The money screens' ways in and what their lists show, for the tests of this package. */
final class MyTab {

    private MyTab() {
    }

    /** Logs in, opens the My tab and taps one of its rows once it shows; returns the screen it opens. */
    static Activity open(String mobile, int row) {
        MainActivity main = Start.loggedInAs(mobile);
        main.findViewById(R.id.radio_myPage).performClick();
        Wait.until(() -> MyFragment.myfragment != null && MyFragment.myfragment.getActivity() == main
                && MyFragment.myfragment.getView().findViewById(row).getVisibility() == View.VISIBLE);
        MyFragment.myfragment.getView().findViewById(row).performClick();
        return Screen.followStarted();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view and waits until the app starts a screen, which is then started. */
    static Activity tapAndFollow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Screen.awaitStarted();
    }

    /** Row i of the list, bound the way the list binds it. */
    static View row(Activity activity, int id, int i) {
        RecyclerView list = activity.findViewById(id);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Each row of the list as its shown texts joined by " | ". */
    static List<String> rows(Activity activity, int id) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(row(activity, id, i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the list to its end and stops there, as a finger would: its scroll listeners are told. */
    static void scrollToEnd(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try {
            java.lang.reflect.Method told = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
            told.setAccessible(true);
            told.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
