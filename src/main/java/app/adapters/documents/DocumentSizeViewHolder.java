/*
 * Shows a document row with an optional size label: the constructor binds lazy views for the icon,
 * name and size, and onBind fills them from a DocumentItem. The icon comes from the item's type
 * and the name from its file. The size label appears only when the file reports a positive byte
 * count.
 */
package app.adapters.documents;

import android.text.format.Formatter;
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

public final class DocumentSizeViewHolder extends BaseViewHolderKt {
    public final ReadOnlyProperty iconView;
    public final ReadOnlyProperty nameView;
    public final ReadOnlyProperty sizeView;
    /**
     * Descriptors used with getValue; indexes 0, 1 and 2 pair with iconView, nameView and
     * sizeView, so their order must match the lookups in onBind.
     */
    public static final KProperty[] viewProperties = {Reflection.property1(new PropertyReference1Impl(DocumentSizeViewHolder.class, "iconView", "getIconView()Landroid/widget/ImageView;", 0)), Reflection.property1(new PropertyReference1Impl(DocumentSizeViewHolder.class, "nameView", "getNameView()Landroid/widget/TextView;", 0)), Reflection.property1(new PropertyReference1Impl(DocumentSizeViewHolder.class, "sizeView", "getSizeView()Landroid/widget/TextView;", 0))};

    public DocumentSizeViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.iconView = ViewBinderKt.bindView(this, R.id.icon);
        this.nameView = ViewBinderKt.bindView(this, com.brivivel.conf22cwye.R.id.name_text_view);
        this.sizeView = ViewBinderKt.bindView(this, com.brivivel.conf22cwye.R.id.size_text_view);
    }

    @Override
    public void onBind(Object o) {
        DocumentListItem.DocumentItem item = (DocumentListItem.DocumentItem) o;
        Intrinsics.checkNotNullParameter(item, "data");
        ((ImageView) iconView.getValue(this, viewProperties[0])).setImageResource(item.getType().getIconId());
        ((TextView) nameView.getValue(this, viewProperties[1])).setText(item.getFile().getName());
        TextView value = (TextView) sizeView.getValue(this, viewProperties[2]);
        // Only a positive size shows the label; a size of zero or less hides it.
        if (item.getFile().getSize() > 0) {
            // Visibility is set on every bind so a label hidden for an earlier item does not stay
            // hidden for this one.
            value.setVisibility(View.VISIBLE);
            // Bytes become a short readable string using the view's context, e.g. 1536 shows as
            // roughly 1.5 kB.
            value.setText(Formatter.formatShortFileSize(value.getContext(), item.getFile().getSize()));
        } else {
            // GONE rather than INVISIBLE, so the hidden label takes no layout space.
            value.setVisibility(View.GONE);
        }
    }
}
