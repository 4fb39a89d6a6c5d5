package app.consent;

/**
 * Step run after a form load finishes: type 0 shows the form only if a callback is still pending,
 * and any other type completes initialisation through onInit.
 */
public final class GdprTask implements Runnable
{
    @Override
    public final void run()
    {
        switch (type)
        {
            case 0:
                if (cmp.callback != null)
                    cmp.showConsentForm();
                break;

            default:
                cmp.onInit(cmp);
                break;
        }
    }


    public GdprTask(ConsentManager cmp, int type)
    {
        this.type = type;
        this.cmp = cmp;
    }


    public final int type;

    public final ConsentManager cmp;
}
