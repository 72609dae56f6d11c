// Empty stand-in for the support library's Fragment, which no registry here serves; Glide 3.7
// names it in its signatures.
package android.support.v4.app;

public class Fragment {
}
