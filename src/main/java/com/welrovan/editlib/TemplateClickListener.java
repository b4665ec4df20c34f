/*
 * Click listener bound to one TemplateSelector and one item position. Each click passes both to
 * the static TemplateSelector.select, so the position is fixed when the listener is created.
 */
package com.welrovan.editlib;

import android.view.View;

public final class TemplateClickListener implements View.OnClickListener
{
    public TemplateClickListener(EditInfoActivity.TemplateSelector owner, int position)
    {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        EditInfoActivity.TemplateSelector.select(this.owner, this.position);
    }

    public final EditInfoActivity.TemplateSelector owner;
    public final int position;
}
