/*
 * Shows three headlines from an AppsPlayBean (a news title, a novel name and a joke title) and
 * opens a matching activity when one of the three rows is tapped. initData runs once the activity
 * is created. It first shows any copy cached in a serialized file in private storage, then always
 * asks the network for fresh data. A successful reply replaces the data, refreshes the three texts
 * and rewrites the cache file, so the next launch starts from the latest copy.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HomeJokesActivity;
import com.fennelin.androidhelper.business.main.activity.HotNewsActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelActivity;
import com.fennelin.androidhelper.business.main.bean.AppsPlayBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;
import java.io.IOException;

public class AppsPlayFragment extends BaseFragment {
    /**
     * Latest bean, from the cache file or the network. Once it is non-null, initData skips all
     * loading.
     */
    private AppsPlayBean data;
    /**
     * Set in initData before the request is sent, so the listener that writes the cache always
     * finds it assigned.
     */
    private String appsPlayPath;
    private TextView newsText;
    private TextView novelText;
    private TextView duanziText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.apps_play_fragment, container, false);
        duanziText = (TextView) v.findViewById(R.id.duanzi_message);
        novelText = (TextView) v.findViewById(R.id.novel_message);
        newsText = (TextView) v.findViewById(R.id.news_message);

        View newsView = v.findViewById(R.id.news);
        View novelView = v.findViewById(R.id.novel);
        View duanziView = v.findViewById(R.id.duanzi);
        // One listener serves all three rows and picks the target by view id.
        ClickListener clickListener = new ClickListener();
        newsView.setOnClickListener(clickListener);
        novelView.setOnClickListener(clickListener);
        duanziView.setOnClickListener(clickListener);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before onActivityCreated, so the TextViews that updateView writes to
        // already exist here.
        initData();
    }

    @Override
    public void initData() {
        if (data == null) {
            // The cache lives at <filesDir>/path/app/appsPlay.dat, and mkdirs also creates the
            // missing parent folders.
            String path = getActivity().getFilesDir().getPath() + "/path/app/";
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            appsPlayPath = path + "appsPlay.dat";
            File appsPlayFile = new File(appsPlayPath);
            // An empty file is created when none exists. If creation fails, it is only logged, and
            // the read below then fails into its catch or returns nothing.
            if (!appsPlayFile.exists()) {
                try {
                    appsPlayFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("", "缓存文件创建失败");
                }
            }

            // The cached copy is shown before the network replies. Any read error is swallowed,
            // and data stays null, which the guard above requires.
            try {
                data = (AppsPlayBean) SerializableUtils.readSerFromFile(appsPlayPath);
                if (data != null) {
                    updateView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request is sent even when the cache loaded, so cached text is overwritten later.
            // The id 124 comes back as the method argument of onSuccess.
            NetDataRequestListener netListener = new NetDataRequestListener();
            HttpApi.getAppsPlay(getActivity(), 124, netListener);
        }
    }

    private class NetDataRequestListener implements IHttpApiCallback {
        @Override
        public void onSuccess(int method, Object obj) {
            switch (method) {
                // A null reply is ignored, so the cached text stays on screen and the file is not
                // rewritten.
                case 124:
                    if (obj != null) {
                        data = (AppsPlayBean) obj;
                        updateView();

                        try {
                            // The view is updated before the write, so a failing write still
                            // leaves the new text shown.
                            SerializableUtils.writeSerToFile(data, appsPlayPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int method, int statusCode) {
            // The reply can arrive after the fragment is detached, when getActivity() returns
            // null, so the toast is skipped then.
            if (getActivity() != null) {
                ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
            }
        }
    }

    private void updateView() {
        // Only status 0 is shown. Any other status, or an empty string, leaves that TextView with
        // its previous text.
        if (data != null && data.getStatus() == 0) {
            String news = data.getNews().getData().getTitle();
            if (!TextUtils.isEmpty(news)) {
                newsText.setText(news);
            }

            String novel = data.getNovel().getData().getName();
            if (!TextUtils.isEmpty(novel)) {
                novelText.setText(novel);
            }

            String duanzi = data.getDuanzi().getData().getTitle();
            if (!TextUtils.isEmpty(duanzi)) {
                duanziText.setText(duanzi);
            }
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
               case R.id.news:
                   gotoMoreNews();
                   StatService.onEvent(getActivity(), "news_show_count");
                   break;

                case R.id.novel:
                    gotoMoreNovels();
                    StatService.onEvent(getActivity(), "nov_show_count");
                    break;

                case R.id.duanzi:
                    gotoMoreJokes();
                    StatService.onEvent(getActivity(), "joke_show_count");
                    break;
            }
        }
    }

    private void gotoMoreNews() {

        Intent intent = new Intent(getActivity(), HotNewsActivity.class);
        getActivity().startActivity(intent);
    }

    private void gotoMoreNovels() {
        Intent intent = new Intent(getActivity(), HotNovelActivity.class);
        getActivity().startActivity(intent);

    }

    private void gotoMoreJokes() {
        String title = "轻松一刻";
        String packageName = getActivity().getApplicationInfo().packageName;
        // The detail URL is the string resource with the app's package name appended. It is passed
        // with the title as the "title" and "url" extras.
        String url = getActivity().getResources().getString(R.string.homepage_url_joke_detal) + packageName;
        Intent intent = new Intent(getActivity(), HomeJokesActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }
}
