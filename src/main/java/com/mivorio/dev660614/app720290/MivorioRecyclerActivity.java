/*
 * A screen that fills its RecyclerView with one row per class name from
 * R.array.activity_000_classes. Each row is labelled from the manifest and opened through
 * ActivityLauncher, so an interstitial may come first. Subclasses still supply the title, ad
 * choices and the other MivorioActivity hooks.
 */
package com.mivorio.dev660614.app720290;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's activities (R.array.activity_000_classes), each under its label; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs setLayout, so R.id.recycler exists by the time it is looked up
        // below.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // One column is asked for as the base count.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new ActivityAdapter());
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read once when the adapter is built, so position indexes the same array in getItemCount
         * and every bind.
         */
        private final String[] classNames = getActivityClasses();

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            // An empty anonymous holder is enough, because the row is a single TextView reached
            // through itemView.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are relative to the app package, the same rule resolveSourceId uses.
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + classNames[position]);
            CharSequence label = classNames[position];
            try {
                // The manifest label is used when the class is declared; otherwise the raw entry
                // stays as the text.
                label = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                // not declared: keep the class name
            }
            ((TextView) holder.itemView).setText(label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The component is captured anew on each bind, so a recycled row opens the
                    // entry it now shows.
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
