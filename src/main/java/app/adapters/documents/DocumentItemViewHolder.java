package app.adapters.documents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.documents.DocumentListItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.karumi.dexter.R;

import runtime.checks.internal.ParameterChecks;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class DocumentItemViewHolder extends BaseViewHolderKt {
    public final ReadOnlyProperty iconView;
    public final ReadOnlyProperty nameView;
    /**
     * Order matters: onBind reads index 0 as the icon and index 1 as the name, so reordering would
     * swap the lookups.
     */
    public static final KProperty[] viewProperties = {runtime.reflection.support.helpers.PropertyReferences.propertyOf(DocumentItemViewHolder.class, "iconView", "getIconView()Landroid/widget/ImageView;", 0), runtime.reflection.support.helpers.PropertyReferences.propertyOf(DocumentItemViewHolder.class, "nameView", "getNameView()Landroid/widget/TextView;", 0)};

    public DocumentItemViewHolder(View itemView) {
        super(itemView);
        ParameterChecks.checkNotNull(itemView, "itemView");
        // Each property delegate is created here and is read only through getValue in onBind.
        this.iconView = ViewBinderKt.bindView(this, R.id.icon);
        this.nameView = ViewBinderKt.bindView(this, com.brivivel.conf22cwye.R.id.name_text_view);
    }

    @Override // com.brivivel.android.app.adapters.base.BaseViewHolderKt
    public void onBind(Object o) {
        DocumentListItem.DocumentItem item = (DocumentListItem.DocumentItem) o;

        // A null item passes the cast above, so this check is what rejects it, reporting the
        // parameter as data.
        ParameterChecks.checkNotNull(item, "data");
        ReadOnlyProperty iconView = this.iconView;
        KProperty[] viewProperties = DocumentItemViewHolder.viewProperties;
        ((ImageView) iconView.getValue(this, viewProperties[0])).setImageResource(item.getType().getIconId());
        ((TextView) nameView.getValue(this, viewProperties[1])).setText(item.getFile().getName());
    }
}
