// Stand-in for MultiType's MultiTypeAdapter: a RecyclerView adapter over a list of mixed items;
// each item goes to the binder registered for its class. Written from the app's callers.
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    /** Registering a class again replaces its binder. */
    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        int i = classes.indexOf(clazz);
        if (i >= 0) {
            binders.set(i, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The view type is the index of the binder: the exact class first, else a registered super type. */
    @Override
    public int getItemViewType(int position) {
        Class<?> c = items.get(position).getClass();
        int i = classes.indexOf(c);
        if (i >= 0) {
            return i;
        }
        for (i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(c)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemViewBinder registered for " + c.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position));
    }
}
