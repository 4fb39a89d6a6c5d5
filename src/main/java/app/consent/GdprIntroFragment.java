package app.consent;

import app.dispatch.ClickListener;
import app.gdpr.GdprManager;
import app.gdpr.TintedLabelsFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.selvitia.tt.R;

/**
 * Row shown instead of the consent row when GDPR does not apply. It has no status text; a click
 * opens the privacy options.
 */
public class GdprIntroFragment extends TintedLabelsFragment
{
    public GdprCmp gdprCmp;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings_item_unmanaged, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        gdprCmp = (GdprCmp) GdprManager.instance.findCollector("CmpGdpr");
        // Setup dei colori
        applyColors(new int[]{R.id.label_row});

        // Code 6 tells this row apart from the consent row, which uses 5.
        view.findViewById(R.id.label_row).setOnClickListener(new ClickListener(6, this));
    }
}
