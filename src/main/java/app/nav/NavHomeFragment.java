/*
 * Shows the main drawer menu. onCreateView sets up a RecyclerView with NavigationMenuAdapter,
 * hides it behind an indeterminate progress bar and starts a CachedDataLoader for
 * CandidateServices.txt. When the loader calls back onDataLoaded, the fragment reveals the list,
 * reads one title from the loaded JSON, builds the full fixed row list and passes it to the
 * adapter. onResume asks the adapter to refresh its user data, relying on the adapter that
 * onCreateView created, since the fragment lifecycle runs onCreateView before onResume.
 */
package app.nav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.model2.AppLog;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class NavHomeFragment extends Fragment implements DataLoadListener {
    /**
     * Created in onCreateView and used by both onResume and onDataLoaded, so neither can run
     * usefully before the view exists.
     */
    public NavigationMenuAdapter adapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Empty public constructor, the form the fragment framework uses when it recreates fragments.
     */
    public NavHomeFragment() {

    }

    /** True once this drawer menu is attached to the screen. */
    public boolean isDefaultShown() {
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, while the row list itself is rebuilt only by onDataLoaded.
        adapter.setUserData();
    }

    @Override
    public void onDataLoaded(String fileName, String data) {

        // The list is shown and the spinner hidden before parsing, so a parse failure still leaves
        // the list visible.
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        // Fallback used only when the JSON cannot be parsed; if parsing succeeds but there is no
        // title key, optString returns an empty string, which replaces it.
        String title = "Candidate Services";
        try{
            JSONObject object = new JSONObject(data);
            title = object.optString("title");
        }catch (Exception e){

            // Parse errors are logged and swallowed, and the menu is built regardless.
            AppLog.logException(e);
        }
        // Rows are created as separate objects first and added to items in a different order
        // below; the add order is what the adapter receives.
        ArrayList<NavMenuRow> items = new ArrayList<>();
        final NavMenuRow headerItem = new NavMenuRow();
        headerItem.rowType = RowType.Header;

        final NavMenuRow profileItem = new NavMenuRow();
        profileItem.iconRes = R.drawable.ic_profilepic_1;
        profileItem.rowType = RowType.SectionHeader;
        profileItem.title = "My Profile";
        profileItem.navItem = NavItem.EditProfile;

        final NavMenuRow allJobsItem = new NavMenuRow();
        allJobsItem.iconRes = R.drawable.ic_experience;
        allJobsItem.rowType = RowType.SectionHeader;
        allJobsItem.title = "Jobs";
        allJobsItem.navItem = NavItem.AllJobs;

        final NavMenuRow interviewPrepItem = new NavMenuRow();
        interviewPrepItem.iconRes = R.drawable.ic_experience;
        interviewPrepItem.rowType = RowType.SectionHeader;
        interviewPrepItem.title = "Interview Preparation";
        interviewPrepItem.navItem = NavItem.INTERVIEW_PREPARATION;

        final NavMenuRow allGovtJobsItem = new NavMenuRow();
        allGovtJobsItem.iconRes = R.drawable.ic_experience;
        allGovtJobsItem.rowType = RowType.SectionHeader;
        allGovtJobsItem.title = "Government Jobs";
        allGovtJobsItem.navItem = NavItem.GOVT_Jobs;

        // The four NormalItem rows all use NavItem.Jobs, so their jobCategory value is what tells
        // them apart.
        final NavMenuRow wakeinsItem = new NavMenuRow();
        wakeinsItem.rowType = RowType.NormalItem;
        wakeinsItem.title = "Walk-ins Jobs";
        wakeinsItem.navItem = NavItem.Jobs;
        wakeinsItem.jobCategory = "Walkin";

        final NavMenuRow coreTechJobsItem = new NavMenuRow();
        coreTechJobsItem.rowType = RowType.NormalItem;
        coreTechJobsItem.title = "Core Technical Jobs";
        coreTechJobsItem.navItem = NavItem.Jobs;
        coreTechJobsItem.jobCategory = "Core-Technical";

        final NavMenuRow salesMarketingJobs = new NavMenuRow();
        salesMarketingJobs.rowType = RowType.NormalItem;
        salesMarketingJobs.title = "Sales & Marketing Jobs";
        salesMarketingJobs.navItem = NavItem.Jobs;
        salesMarketingJobs.jobCategory = "sales-and-marketing";


        final NavMenuRow bankingJobs = new NavMenuRow();
        bankingJobs.rowType = RowType.NormalItem;
        bankingJobs.title = "Banking Jobs";
        bankingJobs.navItem = NavItem.Jobs;
        bankingJobs.jobCategory = "Bank";


        final NavMenuRow softwareTestingItem = new NavMenuRow();
        softwareTestingItem.iconRes = R.drawable.ic_software_test_series;
        softwareTestingItem.rowType = RowType.SectionHeader;
        softwareTestingItem.title = "Software Test Series";
        softwareTestingItem.navItem = NavItem.SOFTWARE_TEST;

        final NavMenuRow coursesItems = new NavMenuRow();
        coursesItems.iconRes = R.drawable.ic_profile;
        coursesItems.rowType = RowType.SectionHeader;
        coursesItems.title = "Institutes & Courses";
        coursesItems.navItem = NavItem.CareerAndCourse;

        final NavMenuRow placementPapersItem = new NavMenuRow();
        placementPapersItem.iconRes = R.drawable.ic_placement_papers;
        placementPapersItem.rowType = RowType.SectionHeader;
        placementPapersItem.title = "Placement Papers";
        placementPapersItem.navItem = NavItem.PlacementPapers;

        final NavMenuRow sarkariResultItem = new NavMenuRow();
        sarkariResultItem.iconRes = R.drawable.ic_sarkari_results;
        sarkariResultItem.rowType = RowType.SectionHeader;
        sarkariResultItem.title = "Sarkari Results";
        sarkariResultItem.navItem = NavItem.GOVT_RESULTS;

        final NavMenuRow contactUs = new NavMenuRow();
        contactUs.rowType = RowType.GrayItem;
        contactUs.navItem = NavItem.ContactUs;
        contactUs.title = "Contact Us";

        final NavMenuRow faq = new NavMenuRow();
        // Two gray rows set iconRes to -1 explicitly, while contactUs and logOutItem keep the int
        // default of 0.
        faq.iconRes = -1;
        faq.rowType = RowType.GrayItem;
        faq.navItem = NavItem.Faq;
        faq.title = "FAQ";

        final NavMenuRow aboutUs = new NavMenuRow();
        aboutUs.iconRes = -1;
        aboutUs.rowType = RowType.GrayItem;
        aboutUs.navItem = NavItem.AboutUS;
        aboutUs.title = "About Us";

        final NavMenuRow footerItem = new NavMenuRow();
        footerItem.rowType = RowType.Footer;
        String cc = null;
        try{
            // The footer's end year is the device's current year, for example "&#169; 2006-2025 …"
            // in 2025. If it fails, the title stays null.
            int y = Calendar.getInstance().get(java.util.Calendar.YEAR);
            cc = "&#169; 2006-"+y+" jobportal.example";
        }catch (Exception e){
            AppLog.logException(e);
        }
        footerItem.title = cc;

        final NavMenuRow logOutItem = new NavMenuRow();
        logOutItem.navItem = NavItem.LogOut;
        logOutItem.rowType = RowType.GrayItem;
        logOutItem.title = "Logout";

        final NavMenuRow sarkarirezltItem = new NavMenuRow();
        sarkarirezltItem.iconRes = R.drawable.ic_sarkari_results;
        sarkarirezltItem.rowType = RowType.SectionHeader;
        // This row's title comes from the loaded JSON, the one part of the menu that depends on
        // the data file.
        sarkarirezltItem.title = title;
        sarkarirezltItem.navItem = NavItem.CANDIDATE_SERVICES;


        // Final order: header, profile, government jobs, jobs with its four category rows, test
        // series, results, courses, placement papers, interview preparation, the data-driven row,
        // then logout, contact, about, FAQ and the footer.
        items.add(headerItem);
        items.add(profileItem);
        items.add(allGovtJobsItem);
        items.add(allJobsItem);
        items.add(wakeinsItem);
        items.add(coreTechJobsItem);
        items.add(salesMarketingJobs);
        items.add(bankingJobs);
        items.add(softwareTestingItem);
        items.add(sarkariResultItem);
        items.add(coursesItems);
        items.add(placementPapersItem);
        items.add(interviewPrepItem);
        items.add(sarkarirezltItem);
        items.add(logOutItem);
        items.add(contactUs);

        items.add(aboutUs);
        items.add(faq);
        items.add(footerItem);

        // Each load callback hands the adapter a newly built list.
        adapter.setData(items);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = view.findViewById(R.id.id_rv_drawer_home);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new NavigationMenuAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // The list stays hidden behind an indeterminate spinner until onDataLoaded swaps them.
        recyclerView.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.id_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // The loader reports back through this fragment's DataLoadListener callback; it is started
        // only after the adapter exists, because onDataLoaded uses it.
        CachedDataLoader loader = new CachedDataLoader(getActivity(), "CandidateServices.txt", this);
        loader.load();
        return view;
    }
}
