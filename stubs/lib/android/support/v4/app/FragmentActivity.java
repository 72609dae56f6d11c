// Empty stand-in for the support library's FragmentActivity, which no registry here serves; Glide
// 3.7 names it in its signatures.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
