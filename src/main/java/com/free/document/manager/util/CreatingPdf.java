/*
 * Exports a list of image files as one PDF on a background task and shows a non-cancelable
 * progress dialog meanwhile. Each image goes on its own A4 page, centred, and is fitted to the
 * page when too large. The file is named by the current millisecond time and placed in a pdf
 * folder under the storage root from Constant. On success the path goes to the hosting
 * BaseActivity to open; the context must be that activity, because both the failure handling and
 * the opening step cast to it.
 */
package com.free.document.manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.free.document.manager.activity.BaseActivity;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CreatingPdf extends AsyncTask<String, String, String> {
    Context mContext;
    SweetAlertDialog pDialog;
    com.itextpdf.text.Image image;
    ArrayList<String> imageList;

    /**
     * The list is kept by reference and cleared after a successful export, so the caller's own
     * list ends up empty.
     */
    public CreatingPdf(Context context, ArrayList<String> list) {
        mContext = context;
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Exporting");
        pDialog.setCancelable(false);
        imageList = list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String path = Constant.getExternalAlternatePath(mContext).getAbsolutePath() + "/pdf";
        path = path + "/" + System.currentTimeMillis() + ".pdf";

        File pdfFile = new File(path);

        // mkdirs also creates the storage root, which on old Android (public Documents) may be
        // missing.
        if (!pdfFile.getParentFile().exists() && !pdfFile.getParentFile().mkdirs()) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Error on creating application folder", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        Document document = null;
        Rectangle documentRect = null;
        FileOutputStream out = null;

        Log.v("stage 1", "store the pdf in sd card");
        // A4 page with left, right, top and bottom margins of 38, 38, 50 and 38 points.
        document = new Document(PageSize.A4, 38f, 38f, 50f, 38f);
        Log.v("stage 2", "Document Created");
        documentRect = document.getPageSize();

        try {
            out = new FileOutputStream(path);
            PdfWriter.getInstance(document, out);
            Log.v("Stage 3", "Pdf writer");
            document.open();
            Log.v("Stage 4", "Document opened");

            for (int count = 0; count < imageList.size(); count++) {
                // The decoded bitmap supplies the pixel dimensions for the fit check, while iText
                // loads the image separately from the same path.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(new File(imageList.get(count))));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 70, stream);

                image = com.itextpdf.text.Image.getInstance(imageList.get(count));

                // If either side exceeds the page, the image is stretched to exactly the page
                // size, ignoring its aspect ratio; otherwise its pixel size is used one-to-one as
                // points.
                if (bmp.getWidth() > documentRect.getWidth() || bmp.getHeight() > documentRect.getHeight()) {
                    image.scaleAbsolute(documentRect.getWidth(), documentRect.getHeight());
                } else {
                    image.scaleAbsolute(bmp.getWidth(), bmp.getHeight());
                }
                Log.v("Stage 6", "Image path adding");
                // Centres the image: on an A4 page of 595 by 842 points, a 400 by 300 image sits
                // at x 97.5, y 271.
                image.setAbsolutePosition((documentRect.getWidth() - image.getScaledWidth()) / 2,
                        (documentRect.getHeight() - image.getScaledHeight()) / 2);
                Log.v("Stage 7", "Image Alignments");
                image.setBorder(Image.BOX);
                image.setBorderWidth(15);
                document.add(image);
                document.newPage();
            }
            Log.v("Stage 8", "Image adding");
            document.close();
            Log.v("Stage 7", "Document Closed" + path);
            document.close();
            imageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // The unfinished file is closed and removed.
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
            pdfFile.delete();

            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
            // Any failure, including an unreadable image, discards the result by returning null,
            // so onPostExecute opens nothing.
            path = null;
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        pDialog.dismiss();
        if (path != null) {
            try {
                ((BaseActivity) mContext).openFile(path);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
