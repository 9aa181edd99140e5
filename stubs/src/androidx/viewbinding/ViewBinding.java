// Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the one
// interface that the generated binding classes in databinding/ implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
