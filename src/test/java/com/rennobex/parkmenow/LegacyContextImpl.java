package com.rennobex.parkmenow;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Binds services as Android does for an app that targets an SDK older than 21, as this one does:
 * an implicit service intent is allowed (Android only warns), where Robolectric always refuses it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class LegacyContextImpl extends ShadowContextImpl
{
  @Override
  protected void validateServiceIntent(Intent service)
  {
    // Checks the app's target SDK, not the SDK the test runs on. For targets below 21 an implicit
    // intent such as the billing bind action passes.
    if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
      super.validateServiceIntent(service);
  }
}
