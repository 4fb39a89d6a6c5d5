package app.billing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import it.selvitia.util.googleplay.billing.BillingNoAdsStatus;

import listeners.BillingListener;

/**
 * This view model provides a LiveData with the current noAds state.
 */
public class NoAdsViewModel extends AndroidViewModel implements BillingListener {
    /** Contains the current status */
    public final MutableLiveData<BillingNoAdsStatus> statusLiveData = new MutableLiveData<>();

    /** True while the no-ads purchase is owned */
    public final LiveData<Boolean> premium = Transformations.map(statusLiveData, status -> status.isNoAds);

    /** The no ads manager */
    public final NoAdsManager manager = NoAdsManager.instance;

    /**
     * The manager is captured once from the shared instance. If it is null at construction, the
     * model reports ERROR_UNAVAILABLE and never subscribes.
     */
    public NoAdsViewModel(Application application) {
        super(application);
        // Get the current status from the no ads manager
        if (manager == null) {
            statusLiveData.setValue(BillingNoAdsStatus.ERROR_UNAVAILABLE);
        }
        else {
            // Create the LiveData with the current BillingNoAdsStatus
            statusLiveData.setValue(manager.status);
            // Registering is followed by start, so creating a model can begin or retry the
            // connection.
            manager.addListener(this);
            manager.start();
        }
    }

    @Override
    public final void onNoAdsStatusChanged(BillingNoAdsStatus status) {
        statusLiveData.postValue(status);
    }

    @Override
    public final void onCleared() {
        // Removal takes the manager's lock, as addListener and the copy in notifyListeners do.
        if (manager != null) {
            synchronized(manager) {
                manager.listeners.removeElement(this);
            }
        }
    }

}
