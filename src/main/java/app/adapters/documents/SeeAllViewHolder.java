/*
 * Holds the see-all row of a document list, typed for SeeAllItem. Its constructor only checks the
 * view and lazily binds the show-all floating button by id; it declares no onBind of its own, so
 * binding behaviour comes from BaseViewHolderKt.
 */
package app.adapters.documents;

import android.view.View;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.documents.DocumentListItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.brivivel.conf22cwye.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class SeeAllViewHolder extends BaseViewHolderKt<DocumentListItem.SeeAllItem> {
    public final ReadOnlyProperty showAllView;
    /**
     * Single descriptor used when reading showAllView through getValue, typing the view as a
     * material FloatingActionButton.
     */
    public static final KProperty[] viewProperties = {Reflection.property1(new PropertyReference1Impl(SeeAllViewHolder.class, "showAll", "getShowAll()Lcom/google/android/material/floatingactionbutton/FloatingActionButton;", 0))};

    public SeeAllViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.showAllView = ViewBinderKt.bindView(this, R.id.fab_show_all);
    }
}
