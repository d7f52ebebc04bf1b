// Stand-in for Kotterknife's bindView (not served): a support Fragment's view looked up by id on
// first read, and kept for the life of that view.
package butterknife

import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = object : ReadOnlyProperty<Fragment, V> {
    private var root: View? = null
    private var bound: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val view = thisRef.view ?: throw IllegalStateException("View for '${property.name}' read before the view exists")
        if (view !== root) {
            @Suppress("UNCHECKED_CAST")
            bound = view.findViewById<View>(id) as V?
                    ?: throw IllegalStateException("View ID $id for '${property.name}' not found")
            root = view
        }
        return bound!!
    }
}
