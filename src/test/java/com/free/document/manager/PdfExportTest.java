/*
 * Tests that exporting a stored two-image document writes a PDF with one page per image and opens
 * it, and that a PDF folder which cannot be created is reported with a toast. The premium state is
 * reached through InAppHelper over BillingClient test products, and the @After hook calls
 * setTestProducts with no products. Export runs asynchronously, so both tests poll, idling the
 * main looper, until a started activity or a toast appears.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.CreatingPdf;
import com.free.document.manager.util.InAppHelper;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

    @After
    public void emptyStore() {
        BillingClient.setTestProducts();
    }

    /** Long-presses a stored two-image document in its listing and picks "Export as PDF". */
    private static ListingActivity exportADocument() throws Exception {
        // Stores a 400x300 and a 900x1300 image under one document, lists the category,
        // long-presses the first row and clicks item index 2 of the resulting dialog.
        DocumentModel doc = new DocumentModel();
        doc.setId("1");
        doc.setTitle("Passport");
        doc.getFilePath().add(Picker.png("p1.png", 400, 300).getPath());
        doc.getFilePath().add(Picker.png("p2.png", 900, 1300).getPath());
        Picker.store(CategoryType.Document, doc);
        ListingActivity listing = Picker.listing(CategoryType.Document);
        Picker.row(listing, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return listing;
    }

    @Test
    public void premiumExportWritesOnePagePerImageAndOpensIt() throws Exception {
        // Registers a package named com.google.android.gms with the shadow package manager before
        // billing is set up.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        ListingActivity shop = Picker.listing(CategoryType.Document);
        shadowOf(shop.getPackageManager()).installPackage(gms);
        BillingClient.setTestProducts("inapp");
        // The callback saves HIDE_ADS when a purchase is found, which isPaidVersion reads
        // afterwards.
        InAppHelper helper = new InAppHelper(shop, () -> AppData.save(shop, AppData.HIDE_ADS, true));
        helper.establishConnection();
        // Idling between connecting and querying lets the billing callbacks run in order.
        Picker.idle();
        helper.initializeInApp();
        Picker.idle();
        assertTrue(shop.isPaidVersion());

        ListingActivity listing = exportADocument();
        Intent open = null;
        // Polls up to 200 times with 20 ms sleeps, about 4 seconds, idling the main looper each
        // time so the export's completion can start the viewer.
        for (int i = 0; i < 200 && open == null; i++) {
            Thread.sleep(20);
            Picker.idle();
            open = shadowOf(listing).getNextStartedActivity();
        }
        assertEquals("application/pdf", open.getType());
        File[] pdfs = new File(Constant.getExternalAlternatePath(listing), "pdf").listFiles();
        // The viewer is opened on the first file in the pdf folder.
        assertEquals(pdfs[0].getName(), open.getData().getLastPathSegment());
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(2, reader.getNumberOfPages());
        // The second page, from the 900x1300 image, is about 842 points high, the height of an A4
        // page, within 1 point.
        assertEquals(842f, reader.getPageSize(2).getHeight(), 1f);
        reader.close();
    }

    @Test
    public void aPdfFolderThatCannotBeMadeIsToldOnScreen() throws Exception {
        ListingActivity listing = Picker.listing(CategoryType.Document);
        File root = Constant.getExternalAlternatePath(listing);
        // Replaces the export root with a plain file, so the pdf folder beneath it cannot be made.
        assertTrue(root.delete() && root.createNewFile());
        new CreatingPdf(listing, new ArrayList<>(List.of(Picker.png("p.png", 4, 4).getPath()))).execute();
        // Same 4-second polling budget as above, waiting for a toast instead of a started
        // activity.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            Picker.idle();
        }
        assertEquals("Error on creating application folder", ShadowToast.getTextOfLatestToast());
    }
}
