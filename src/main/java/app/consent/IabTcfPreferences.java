/*
 * Settings group over the IAB TCF keys written by the consent SDK, used to judge whether the
 * stored consent allows basic or ad use. The constructor creates every key's setting with this
 * group as owner, then calls init(application). Only gdprApplies and the four purpose and vendor
 * bit strings are kept in fields. Those strings are read one character per purpose or vendor, with
 * '1' meaning granted.
 */
package app.consent;

import android.app.Application;

import androidx.annotation.NonNull;

import it.selvitia.util.preferences.IntSetting;
import it.selvitia.util.preferences.SettingsGroup;
import it.selvitia.util.preferences.StringSetting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final public class IabTcfPreferences extends SettingsGroup
{
    /**
     * Index is 1-based and must be at least 1. A null or too short string yields false. For
     * example, checkBit(3, "0110") reads charAt(2) and returns true, while checkBit(5, "0110")
     * returns false because the length is 4.
     */
    public static boolean checkBit(int index, String bits)
    {
        if (bits == null)
            return false;

        return bits.length() >= index && bits.charAt(index - 1) == '1';
    }

    public IabTcfPreferences(@NonNull Application application)
    {
        super(null);

        IntSetting cmpSdkId = new IntSetting(this, "IABTCF_CmpSdkID");
        IntSetting cmpSdkVersion = new IntSetting(this, "IABTCF_CmpSdkVersion");
        IntSetting policyVersion = new IntSetting(this, "IABTCF_PolicyVersion");
        this.gdprApplies = new IntSetting(this, "IABTCF_gdprApplies");
        StringSetting publisher = new StringSetting(this, "IABTCF_PublisherCC");
        IntSetting purpose = new IntSetting(this, "IABTCF_PurposeOneTreatment");
        IntSetting notStandard = new IntSetting(this, "IABTCF_UseNonStandardTexts");
        StringSetting tcString = new StringSetting(this, "IABTCF_TCString");
        this.vendorConsents = new StringSetting(this, "IABTCF_VendorConsents");
        this.vendorLegitimateInterests = new StringSetting(this, "IABTCF_VendorLegitimateInterests");
        this.purposeConsents = new StringSetting(this, "IABTCF_PurposeConsents");
        this.purposeLegitimateInterests = new StringSetting(this, "IABTCF_PurposeLegitimateInterests");
        StringSetting specialFeatures = new StringSetting(this, "IABTCF_SpecialFeaturesOptIns");
        StringSetting publisherRestrictions1 = new StringSetting(this, "IABTCF_PublisherRestrictions1");
        StringSetting publisherRestrictions2 = new StringSetting(this, "IABTCF_PublisherRestrictions2");
        StringSetting publisherRestrictions3 = new StringSetting(this, "IABTCF_PublisherRestrictions3");
        StringSetting publisherRestrictions4 = new StringSetting(this, "IABTCF_PublisherRestrictions4");
        StringSetting publisherRestrictions5 = new StringSetting(this, "IABTCF_PublisherRestrictions5");
        StringSetting publisherRestrictions6 = new StringSetting(this, "IABTCF_PublisherRestrictions6");
        StringSetting publisherRestrictions7 = new StringSetting(this, "IABTCF_PublisherRestrictions7");
        StringSetting publisherRestrictions8 = new StringSetting(this, "IABTCF_PublisherRestrictions8");
        StringSetting publisherRestrictions9 = new StringSetting(this, "IABTCF_PublisherRestrictions9");
        StringSetting publisherRestrictions10 = new StringSetting(this, "IABTCF_PublisherRestrictions10");
        StringSetting publisherRestrictions11 = new StringSetting(this, "IABTCF_PublisherRestrictions11");
        StringSetting publisherConsent = new StringSetting(this, "IABTCF_PublisherConsent");
        StringSetting publisherLegitimate = new StringSetting(this, "IABTCF_PublisherLegitimateInterests");
        StringSetting publisherPurposesConsents = new StringSetting(this, "IABTCF_PublisherCustomPurposesConsents");
        StringSetting publisherPurposesLegitimate = new StringSetting(this, "IABTCF_PublisherCustomPurposesLegitimateInterests");

        // init runs last, after every setting has been created with this group.
        init(application);
    }

    /**
     * Purpose 1 needs explicit consent; purposes 2, 7, 9 and 10 may pass by either consent or
     * legitimate interest.
     */
    public final boolean hasBasicConsent()
    {
        return hasConsent(Collections.singletonList(1), Arrays.asList(2, 7, 9, 10));
    }

    public final boolean hasAdsConsent()
    {
        // Like hasBasicConsent, but purposes 3 and 4 also need explicit consent.
        return hasConsent(Arrays.asList(1, 3, 4), Arrays.asList(2, 7, 9, 10));
    }

    /**
     * Every base purpose needs its consent bit, and the vendor consent bit 755 must be set even
     * when bases is empty. Each option passes through its legitimate-interest bit together with
     * vendor legitimate-interest bit 755, or through its consent bit together with vendor consent
     * bit 755. An empty options list passes. For example, with purposes "1000000000", legitimate
     * interests "0100001011" and both vendor bits 755 set, hasBasicConsent is true: base 1 has
     * consent, and options 2, 7, 9 and 10 each pass through legitimate interest.
     */
    public final boolean hasConsent(@NonNull List<Integer> bases, @NonNull List<Integer> options)
    {
        String purposeConsents = (String) this.purposeConsents.value;
        String purposeLegitimateInterests = (String) this.purposeLegitimateInterests.value;
        String vendorConsents = (String) this.vendorConsents.value;
        String vendorLegitimateInterests = (String) this.vendorLegitimateInterests.value;

        final boolean litiExt = checkBit(755, vendorLegitimateInterests);
        final boolean consExt = checkBit(755, vendorConsents);

        // verifica le regole per le funzioni di base
        boolean result = true;
        for (int base: bases)
        {
            // The assignment stops at the first base without consent and leaves result false.
            if (!(result = checkBit(base, purposeConsents)))
                break;
        }

        if (!(result &= consExt))
            return false;

        // verifica le regole per ogni opzione
        boolean allTrue = true;
        for (int option: options)
        {
            boolean passes = (checkBit(option, purposeLegitimateInterests) && litiExt) || (checkBit(option, purposeConsents) && consExt);

            // Stops at the first option that fails by both routes.
            if (!(allTrue &= passes))
                break;
        }

        result &= allTrue;

        return result;
    }


    /**
     * Read by the surrounding code; hasConsent does not use it.
     */
    public final IntSetting gdprApplies;

    final public StringSetting vendorConsents;

    final public StringSetting vendorLegitimateInterests;

    final public StringSetting purposeConsents;

    final public StringSetting purposeLegitimateInterests;
}
