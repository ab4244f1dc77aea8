package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.accessibilityservice.FennelinAccessibilityService;
import com.fennelin.androidhelper.business.appmanger.bean.AppPackageBean;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;

import java.util.List;

/**
 * Lists installed apps with their icon, name and size, and each row's button opens the system
 * uninstall screen for that package through unInstallApp. The list is replaced wholesale through
 * notifyDataSetChanged(List).
 */
public class AppUninstallAdapter extends BaseAdapter {
    private Context ctx;
    private List<AppPackageBean> data;

    public AppUninstallAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, with no reuse of convertView.
        View v = LayoutInflater.from(ctx).inflate(R.layout.activity_app_manager_uninstall_item, null);
        final AppPackageBean b = data.get(position);
        if (b != null) {
            ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(b.getIcon());
            ((TextView) v.findViewById(R.id.name)).setText(b.getName());
            ((TextView) v.findViewById(R.id.size)).setText("占用空间 " + GetFileSizes.formatFileSize(b.getSize()));
            v.findViewById(R.id.btuninstall).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unInstallApp(ctx, b.getPackageName());
                }
            });
        }
        return v;
    }

    /**
     * Stores the given list reference and redraws; a null list gives zero rows.
     */
    public void notifyDataSetChanged(List<AppPackageBean> data) {
        this.data = data;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Sets FennelinAccessibilityService.INVOKE_TYPE to 3 before starting the activity, then sends
     * ACTION_DELETE with a package URI, for example package:com.example.app for com.example.app.
     */
    public static void unInstallApp(final Context ctx, final String packageName) {
        FennelinAccessibilityService.INVOKE_TYPE = 3;
        String name = "package:" + packageName;
        Uri packageURI = Uri.parse(name);
        Intent uninstallIntent = new Intent(
                Intent.ACTION_DELETE, packageURI);
        ctx.startActivity(uninstallIntent);
    }
}
