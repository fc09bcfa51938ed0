/*
 * Shows one document row: the constructor binds lazy view properties for an icon and a name, and
 * onBind fills them from a DocumentItem, taking the icon resource from the item's type and the
 * text from its file name.
 */
package app.adapters.documents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.documents.DocumentListItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.karumi.dexter.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class DocumentItemViewHolder extends BaseViewHolderKt {
    public final ReadOnlyProperty iconView;
    public final ReadOnlyProperty nameView;
    /**
     * Descriptors passed to each delegate's getValue; index 0 pairs with iconView and index 1 with
     * nameView, so the array order must match the lookups in onBind.
     */
    public static final KProperty[] viewProperties = {Reflection.property1(new PropertyReference1Impl(DocumentItemViewHolder.class, "iconView", "getIconView()Landroid/widget/ImageView;", 0)), Reflection.property1(new PropertyReference1Impl(DocumentItemViewHolder.class, "nameView", "getNameView()Landroid/widget/TextView;", 0))};

    public DocumentItemViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.iconView = ViewBinderKt.bindView(this, R.id.icon);
        this.nameView = ViewBinderKt.bindView(this, com.brivivel.conf22cwye.R.id.name_text_view);
    }

    @Override
    public void onBind(Object o) {
        // The cast rejects anything but a DocumentItem with ClassCastException; a null item passes
        // the cast and is then rejected by the null check below.
        DocumentListItem.DocumentItem item = (DocumentListItem.DocumentItem) o;

        Intrinsics.checkNotNullParameter(item, "data");
        ((ImageView) iconView.getValue(this, viewProperties[0])).setImageResource(item.getType().getIconId());
        ((TextView) nameView.getValue(this, viewProperties[1])).setText(item.getFile().getName());
    }
}
