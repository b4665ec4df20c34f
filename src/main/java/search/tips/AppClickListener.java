/*
 * Opens the tapped app. It starts the item's intent from the adapter context and shows a toast if
 * that fails. It then hides the soft keyboard when the activity has a focused view. Items with a
 * null intent do nothing.
 */
package search.tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class AppClickListener implements View.OnClickListener {

    final AppsAdapter adapter;
    final AppsAdapter.AppViewHolder holder;

    AppClickListener(AppsAdapter a, AppsAdapter.AppViewHolder h) {
        adapter = a;
        holder = h;
    }

    @Override
    public final void onClick(View view) {
        // The position is read when the click happens rather than when the row was bound, so it
        // follows the row's current place in the list.
        int i = holder.getPosition();
        if (adapter.items.get(i).intent != null) {
            try {
                adapter.context.startActivity(adapter.items.get(i).intent);
            } catch (Exception startError) {
                try {
                    Toast.makeText(adapter.context, "App not found", Toast.LENGTH_LONG).show();
                } catch (Exception toastError) {
                    toastError.printStackTrace();
                    // If even the toast fails, the method returns without trying to hide the
                    // keyboard.
                    return;
                }
            }
            try {
                // The context is cast to Activity here; any failure in the cast, lookup or hide is
                // caught and only logged.
                if (((Activity) adapter.context).getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) adapter.context).getWindow().getDecorView().getWindowToken(), 0);
                }
            } catch (Exception hideError) {
                hideError.printStackTrace();
            }
        }
    }
}
