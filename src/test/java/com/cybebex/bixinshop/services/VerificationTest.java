/*
 * Tests the vendor verification hub and the personal, company and read-only forms against the
 * server. hub builds VendorAuthenticationActivity and waits until both status labels match the
 * server's state. submittedCompany seeds a company record whose three picture URLs are registered
 * as uploads. uploadIdSide walks one ID photo through the picker to the server. Tests then submit
 * or reopen forms and check the server's auth record.
 */
package com.cybebex.bixinshop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import backend.ServicesApi;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.newpage.IndividualActivity;
import com.cybebex.bixinshop.ui.activity.newpage.MerchantActivity;
import com.cybebex.bixinshop.ui.activity.newpage.MerchantUnEditActivity;
import com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The verification hub and the personal, company and read-only screens. */
public class VerificationTest extends ServicesTest {

    /**
     * Waits for the given personal and company labels, and for the company button's listener.
     */
    private VendorAuthenticationActivity hub(String personal, String company) {
        VendorAuthenticationActivity hub = Robolectric.buildActivity(VendorAuthenticationActivity.class).setup().get();
        // the layout reads 未认证 before the reply: the buttons are live once it has arrived
        waitFor(() -> hub.findViewById(R.id.vendor_button).hasOnClickListeners()
                && personal.equals(((TextView) hub.findViewById(R.id.individual_button)).getText().toString())
                && company.equals(((TextView) hub.findViewById(R.id.vendor_button)).getText().toString()));
        return hub;
    }

    /** A company verification as submitted earlier, with its pictures on the server. */
    private ServicesApi.Auth submittedCompany() {
        ServicesApi.Auth a = new ServicesApi.Auth();
        // is_business 2 is shown as 个体工商户 on the read-only screen.
        a.id = 7;
        a.uid = user.uid;
        a.is_business = 2;
        for (String f : new String[]{"idcard_front", "idcard_back", "business_photo"}) {
            a.fields.put(f, "http://127.0.0.1/upload/" + f + ".jpg");
            // Each URL is registered as an uploaded file so that forms reopening this record find
            // its pictures.
            server.services.uploads.put(a.fields.get(f), new byte[]{1});
        }
        a.fields.put("true_name", "李明");
        a.fields.put("id_card", "32010219900101123X");
        a.fields.put("business_name", "小李家政服务部");
        a.fields.put("business_ids", "91320100MA1XXXXX");
        server.services.auths.add(a);
        return a;
    }

    /**
     * uploads is the count the server must reach once this side is sent: 1 after the front and 2
     * after the back.
     */
    private void uploadIdSide(IndividualActivity form, int button, int uploads) throws Exception {
        form.findViewById(button).performClick();
        // The example dialog's button leads to an action sheet whose item 0 starts the gallery
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.example_button).performClick();
        chooseItem(0);
        pickPhoto();
        waitFor(() -> server.services.uploads.size() == uploads);
        settle();
    }

    @Test
    public void personalVerificationIsSubmitted() throws Exception {
        VendorAuthenticationActivity hub = hub("未认证", "未认证");
        hub.findViewById(R.id.individual_button).performClick();
        IndividualActivity form = Robolectric.buildActivity(IndividualActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.submit_button).performClick();
        // With nothing filled in, the front photo is reported first.
        assertEquals("请重新选择身份证人像面照片", ShadowToast.getTextOfLatestToast());
        uploadIdSide(form, R.id.ic_front_button, 1);
        uploadIdSide(form, R.id.ic_reverse_button, 2);
        ((EditText) form.findViewById(R.id.id_name)).setText("李明");
        ((EditText) form.findViewById(R.id.id_number)).setText("3201021990");
        // A ten-digit ID number is refused, so no record is created.
        form.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_sure).performClick();
        settle();
        assertTrue(server.services.auths.isEmpty());

        ((EditText) form.findViewById(R.id.id_number)).setText("32010219900101123X");
        form.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_sure).performClick();
        // The full 18-character number is accepted, and the record appears with is_pass 0.
        waitFor(() -> server.services.auth(user, false) != null);
        ServicesApi.Auth auth = server.services.auth(user, false);
        assertEquals(0, auth.is_pass);
        assertEquals("李明", auth.fields.get("true_name"));
        assertTrue(server.services.uploads.containsKey(auth.fields.get("idcard_back")));
        // The hub then reports the personal check as under review, while the company check stays
        // 未认证.
        hub("审核中", "未认证");
    }

    @Test
    public void rejectedCompanyVerificationIsEditedAndSentAgain() {
        ServicesApi.Auth auth = submittedCompany();
        // The review rejects the company check with a reason that the edit form then shows.
        server.services.review(user, true, false, "营业执照不清晰");
        VendorAuthenticationActivity hub = hub("未认证", "被驳回");
        hub.findViewById(R.id.vendor_button).performClick();
        MerchantActivity form = Robolectric.buildActivity(MerchantActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        waitFor(() -> "营业执照不清晰".equals(((TextView) form.findViewById(R.id.individual_hint_text)).getText().toString()));
        assertEquals("小李家政服务部", ((EditText) form.findViewById(R.id.id_license_name)).getText().toString());
        // choose2_layout switches the business type, which the resubmission stores as is_business
        // 1.
        form.findViewById(R.id.choose2_layout).performClick();
        form.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_sure).performClick();
        // Resubmitting resets is_pass to 0 on the same record.
        waitFor(() -> auth.is_pass == 0);
        assertEquals(1, auth.is_business);
    }

    @Test
    public void companyUnderReviewIsShownReadOnly() {
        submittedCompany();
        VendorAuthenticationActivity hub = hub("未认证", "审核中");
        hub.findViewById(R.id.vendor_button).performClick();
        MerchantUnEditActivity view = Robolectric.buildActivity(MerchantUnEditActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        waitFor(() -> "小李家政服务部".equals(((TextView) view.findViewById(R.id.license_name)).getText().toString()));
        assertEquals("个体工商户", ((TextView) view.findViewById(R.id.authentication_type)).getText().toString());
        assertEquals("认证审核中，请耐心等待结果", ((TextView) view.findViewById(R.id.individual_hint_text)).getText().toString());
        // The picture button is disabled on the read-only screen.
        assertTrue(!view.findViewById(R.id.ic_auth_button).isEnabled());
    }
}
