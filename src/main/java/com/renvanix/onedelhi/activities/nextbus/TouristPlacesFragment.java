/*
 * Fetches a list of tourist places from a remote API and shows them as a two-column grid; tapping
 * a place opens a details screen with its page URL, coordinates and name. The list field is shared
 * by the adapter, the click handler and the network callback. The callback appends parsed places
 * to it and notifies the adapter, and clicks read from it by position. onCreateView starts a fetch
 * only while that list is empty and the network is available, showing a progress dialog that each
 * response path hides.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.activities.home.TouristPlaceDetailsActivity;
import com.renvanix.onedelhi.adapter.TouristPlaceAdapter;
import com.renvanix.onedelhi.adapter.TouristPlaceAdapterClickListener;
import com.renvanix.onedelhi.dto.TouristPlace;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;
import com.renvanix.onedelhi.util.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristPlacesFragment extends Fragment {
    /**
     * Given to the adapter by reference. It lives as long as the fragment object, so it can
     * outlast a destroyed view.
     */
    private ArrayList<TouristPlace> touristPlaceList = new ArrayList<>();
    private TouristPlaceAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Created in onCreateView and shown by getTouristList. It is hidden and cancelled on success,
     * on error, or if building the request fails.
     */
    private ProgressDialog pDialog;
    private Unbinder unbinder;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentView;
    private AlertDialogManager alert = new AlertDialogManager();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tourist_places, container, false);
        // Fills the @BindView fields from the inflated view; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Touching outside does not dismiss it, so the loading state stays until a response or
        // error hides it.
        pDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pDialog.setCanceledOnTouchOutside(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.touristPlaceRecyclerView);
        mAdapter = new TouristPlaceAdapter(touristPlaceList);
        // Two cells per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.addOnItemTouchListener(new TouristPlaceAdapterClickListener(getActivity(),
                new TouristPlaceAdapterClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getActivity(), TouristPlaceDetailsActivity.class);
                                intent.putExtra("touristPlaceUrl", touristPlaceList.get(position).getHtmlUrl());
                                intent.putExtra("lat", touristPlaceList.get(position).getLat());
                                intent.putExtra("lon", touristPlaceList.get(position).getLon());
                                intent.putExtra("placeName", touristPlaceList.get(position).getPlaceName());
                                startActivity(intent);
                    }
                }));
        // A fetch happens only when the list is empty, so a recreated view on the same fragment
        // instance reuses places already loaded instead of requesting them again.
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                // Without a connection no request is sent; an alert is shown and the grid stays
                // empty.
                AppUtil appUtil = new AppUtil();
                if (appUtil.isNetworkAvailable(getActivity())) {
                    getTouristList();
                } else {
                    alert.showAlertInternetConnection(getActivity());
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //Get Tourist Places Information from the Server
    public void getTouristList() {
        pDialog.setMessage("Loading...");
        pDialog.show();
        try {
            // The request body has the shape
            // {"Operation":"TouristPlaceList","Param":[{"androidId":<device id>}]}, with a
            // one-element parameter array.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsArray = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            String androidId = AppUtil.getDeviceId_or_Ime(getActivity());
            jsonObj.put("androidId", androidId);
            jsArray.put(jsonObj);
            jsonObject.put("Operation", "TouristPlaceList");
            jsonObject.put("Param", jsArray);
            final String requestBody = jsonObject.toString();
            LogManager.printLog("TouristPlaceList == Request String", requestBody);
            // POSTed to the base URL plus /API/NextBusApi. Volley delivers both callbacks on the
            // main thread, so they can touch the dialog and adapter directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/API/NextBusApi", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogManager.printLog("TouristPlaceList ==> Response ", response);
                    // hide then cancel closes the dialog, and the isShowing check skips both when
                    // it is already closed.
                    if (pDialog.isShowing()) {
                        pDialog.hide();
                        pDialog.cancel();
                    }
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);
                        JSONArray jsonArray;
                        JSONObject jsonObject;
                        // A missing "Status" key throws, which lands in the JSON catch below and
                        // is reported as a server failure.
                        String status = jsonRootObject.getString("Status");
                        // Only a Status of "OK" (any letter case) fills the list. Any other status
                        // adds nothing and shows the server's message.
                        if (status.equalsIgnoreCase("OK")) {
                            // "Version" and "Location" are both required; reading either one when
                            // it is absent throws before any place is added.
                            String version = jsonRootObject.getString("Version");
                            String location = jsonRootObject.getString("Location");
                            // "Location" is read as a string and parsed again as a JSON array, so
                            // the server sends the array as a JSON string. A missing key in any
                            // element throws, which ends the loop; places added before that stay
                            // in the list and are shown with the server error.
                            jsonArray = new JSONArray(location);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TouristPlace touristPlace = new TouristPlace();
                                jsonObject = jsonArray.getJSONObject(i);
                                touristPlace.setPlaceName(jsonObject.getString("Name"));
                                touristPlace.setId(jsonObject.getString("Id"));
                                touristPlace.setHtmlUrl(jsonObject.getString("Htmlurl"));
                                touristPlace.setImageUrl(jsonObject.getString("Imageurl"));
                                touristPlace.setLat(jsonObject.getString("Lat"));
                                touristPlace.setLon(jsonObject.getString("Lng"));
                                // Places are appended, so earlier entries in the list are kept.
                                touristPlaceList.add(touristPlace);

                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The failure text comes from a lowercase "message" key. If that key
                            // is absent, getString throws and the generic server-failure alert is
                            // shown instead.
                            String message = jsonRootObject.getString("message");
                            alert.showAlertDBFailedWithMessage(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                        alert.showAlertServerFailed(getActivity());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.printLog("TouristPlaceList ==> Response Error ", error.toString());
                    if (pDialog.isShowing()) {
                        pDialog.hide();
                        pDialog.cancel();
                    }
                    // Timeouts, connection failures and non-2xx responses all end here and get the
                    // same generic alert.
                    alert.showAlertServerFailed(getActivity());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Volley sends this as the Content-Type header of the POST.
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Encoded as UTF-8, which every Java platform supports, so the fallback
                        // branch only logs and sends no body.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            // The app's one shared queue, so a fetch starts no threads of its own.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
            // DefaultRetryPolicy takes this timeout in milliseconds. With zero retries, a single
            // timeout goes straight to the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstant.connectionDataTimeOut,
                    0, // maxNumRetries = 0 means no retry
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        } catch (Exception e) {
            e.printStackTrace();
            pDialog.hide();
            pDialog.cancel();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife nulls the bound view fields, so the fragment keeps no references to the
        // destroyed view; the list and adapter fields are kept.
        unbinder.unbind();
    }
}
