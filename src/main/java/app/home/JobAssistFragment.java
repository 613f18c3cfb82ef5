/*
 * Shows a job-assist screen of clickable cards that lead to a pricing screen, back to the home
 * fragment, or to external web pages. On creation it loads the stored candidate profile; without
 * one it returns no view and wires nothing. Otherwise initView finds each card, registers the
 * fragment as its single click handler, and shows either the premium or the non-premium card from
 * the profile's premium status. onClick dispatches on the clicked card's id; most web-page cases
 * also record an analytics event through the application instance.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.premium.ActivityPricingInfo;

import app.api.ApiUtils;
import app.model.NavigationSource;
import app.model2.CandidateProfile;
import app.nav.NavItem;

public class JobAssistFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so initView can look up children after onCreateView has inflated the layout.
     */
    public View view;
    public TextView tvTitle;
    /**
     * Set in onAttach from the host context and used only by the premium card to return to the
     * home fragment.
     */
    public OpenHomeListener homeListener;
    public CardView cvPremium, cvResume, cvInterview, cvPlacement, cvEnglish, cvSoftwareTest, cvNonPremium;
    /**
     * Loaded in onCreateView; the placement-papers case passes it to ApiUtils to build its login
     * URL.
     */
    public CandidateProfile profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_assist, container, false);
        this.view = view;

        profile = DataStoreOperations.loadUser(getActivity());
        // Returning null leaves the fragment with no view, and initView never runs, so every card
        // field stays null and no click can reach onClick.
        if(profile == null)
            return null;

        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OpenHomeListener, or this cast throws ClassCastException at
        // attach time.
        homeListener = (OpenHomeListener) context;
    }

    void initView() {
        tvTitle = view.findViewById(R.id.id_tv_title);
        tvTitle.setText(R.string.job_assist);

        cvPremium = view.findViewById(R.id.ic_cv_premium);
        cvPremium.setOnClickListener(this);

        cvResume = view.findViewById(R.id.id_cv_Resume);
        cvResume.setOnClickListener(this);

        cvInterview = view.findViewById(R.id.id_cv_interview);
        cvInterview.setOnClickListener(this);

        cvPlacement = view.findViewById(R.id.id_cv_placement);
        cvPlacement.setOnClickListener(this);

        cvEnglish = view.findViewById(R.id.id_cv_english);
        cvEnglish.setOnClickListener(this);

        cvSoftwareTest = view.findViewById(R.id.id_cv_softwareTest);
        cvSoftwareTest.setOnClickListener(this);

        cvNonPremium = view.findViewById(R.id.ic_cv_non_premium);
        cvNonPremium.setOnClickListener(this);

        // Only the exact string "1" counts as premium; an empty status, or a value such as "0" or
        // "true", shows the non-premium card instead.
        if (profile != null && AppUtils.isNotEmpty(profile.premiumStatus) && profile.premiumStatus.equals("1")) {
            cvPremium.setVisibility(View.VISIBLE);
            cvNonPremium.setVisibility(View.GONE);
        } else {
            cvPremium.setVisibility(View.GONE);
            cvNonPremium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not matched here, including the title view, fall through and do nothing.
        switch (view.getId()) {
            case R.id.ic_cv_non_premium:
                Intent intent = new Intent(getActivity(), ActivityPricingInfo.class);
                // The pricing screen receives a source string built from the HOME navigation
                // source, passed with null as the second argument.
                intent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.HOME, null));
                startActivity(intent);
                break;
            case R.id.ic_cv_premium:
                homeListener.openHomeFragment(NavItem.OPEN_HOME_FRAGMENT);
                break;
            case R.id.id_cv_Resume:
                String createResumeUrl = "https://www.jobsportal.example/power-resume-builder?src=fwappnav";
                AppUtils.openUrl(getActivity(), createResumeUrl);

                String resume = "Create Resume";
                // The same label is passed as all three event arguments.
                MyApplication.getInstance().trackEvent(resume, resume, resume);
                break;
            case R.id.id_cv_english:
                String englishTestUrl = "https://www.jobsportal.example/englishscore";
                AppUtils.openUrl(getActivity(), englishTestUrl);

                String englishEvent = "English Test";
                // The first argument's casing differs from the other two, so this event's first
                // field reads "English test" rather than "English Test".
                MyApplication.getInstance().trackEvent("English test", englishEvent, englishEvent);
                break;
            case R.id.id_cv_interview:
                AppUtils.openUrl(getActivity(), "https://www.jobsportal.example/power-resume-builder#power-groom?src=fwappnav");

                String interview = "Interview";
                MyApplication.getInstance().trackEvent(interview, interview, interview);
                break;
            case R.id.id_cv_placement:
                String placementPaperUrl = "http://placement.jobsportal.example/placement-papers?src=app";
                // The raw page URL goes through ApiUtils.buildWebLoginUrl with the loaded profile
                // before it is opened.
                AppUtils.openUrl(getActivity(), ApiUtils.buildWebLoginUrl(profile, placementPaperUrl));

                String placement = "Placement Papers";
                MyApplication.getInstance().trackEvent(placement, placement, placement);
                break;
            case R.id.id_cv_softwareTest:
                String softwareTestUrl = "https://www.jobsportal.example/online-software-test-series";
                // Unlike the other web-page cases, this one records no analytics event.
                AppUtils.openUrl(getActivity(), softwareTestUrl);
                break;
        }
    }

    /**
     * Implemented by the host activity so this fragment can ask it to switch back to the home
     * fragment.
     */
    public interface OpenHomeListener {
        void openHomeFragment(NavItem nav);
    }
}
