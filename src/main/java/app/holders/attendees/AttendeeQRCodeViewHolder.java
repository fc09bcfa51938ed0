/*
 * Draws an attendee's code as a QR image on each bind. ZXing encodes the code text into a 512 by
 * 512 bit matrix, which is copied pixel by pixel into a bitmap, and the bitmap is set on the row's
 * image view. The title is set first, so if encoding fails it still shows: the failure is logged
 * and the image view is left as it was.
 */
package app.holders.attendees;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.model.attendee.AttendeeQRCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import timber.log.Timber;

/** One badge code, drawn as a QR code with its title under it. */
public final class AttendeeQRCodeViewHolder extends BaseViewHolderKt<AttendeeQRCode> {
    /**
     * Width and height in pixels of both the matrix and the bitmap, so the loops can index both
     * with the same x and y.
     */
    private static final int SIZE = 512;

    public AttendeeQRCodeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(AttendeeQRCode code) {
        ((TextView) itemView.findViewById(R.id.qr_code_title)).setText(code.getTitle());
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code.getCode(), BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    // Each set module is drawn black and each unset one white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) itemView.findViewById(R.id.qr_code_image)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            Timber.w(e, "QR code not drawn");
        }
    }
}
