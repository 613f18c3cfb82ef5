/*
 * Shows the profile screen's menu in a divided vertical list. The list stays hidden until a
 * CachedDataLoader for the candidate services file calls onDataLoaded, which then builds a fixed
 * nine-row menu whatever text was loaded: a header, two section rows with sub-entries, and six
 * plain rows each pointing at a NavItem. onResume reloads the stored user into the adapter each
 * time the screen returns, so user changes made elsewhere show up.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.home.adapters.HomeAdapter;
import app.model2.AppLog;
import app.nav.NavItem;
import app.nav.RowType;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;

import java.util.ArrayList;

public class MyProfileFragment extends Fragment implements DataLoadListener {
    public RecyclerView recyclerView;
    public HomeAdapter adapter;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_profile_new, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_rv_myProfile);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Hidden until onDataLoaded supplies the menu, so the empty list is not shown while
        // loading.
        recyclerView.setVisibility(View.GONE);

        // onDataLoaded may run after the view is gone; it then does nothing, as getString needs
        // the fragment to still be attached.
        new CachedDataLoader(getActivity(), "CandidateServices.txt", this).load();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failed load is logged and the adapter keeps its previous user data.
            adapter.userData = DataStoreOperations.loadUser(adapter.context);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Called by the CachedDataLoader started in onCreateView; neither fileName nor result is read,
     * so each call rebuilds the same menu.
     */
    @Override
    public void onDataLoaded(String fileName, String result) {
        if (!isAdded())
            return;
        recyclerView.setVisibility(View.VISIBLE);

        // The header row carries only its type; its title stays null, so toString returns null for
        // it.
        ProfileMenuItem header = new ProfileMenuItem();
        header.type = RowType.Header;

        ProfileMenuItem item = new ProfileMenuItem();
        item.title = "My Jobs";
        item.subItems.add("Recommended Jobs");
        item.subItems.add("Applied Jobs");
        item.subItems.add("Saved Jobs");
        item.type = RowType.SectionHeader;
        item.iconRes = R.drawable.ic_my_job_new;
        // Section rows are marked not enabled and list their sub-entries in display order.
        item.enabled = false;
        item.destination = NavItem.MY_JOBS;

        ProfileMenuItem profile = new ProfileMenuItem();
        profile.title = "Profile";
        profile.subItems.add("View Profile");
        profile.subItems.add("Personal Details");
        profile.subItems.add("Work Experience");
        profile.subItems.add("Education");
        profile.subItems.add("Career Preference");
        profile.type = RowType.SectionHeader;
        profile.iconRes = R.drawable.ic_my_profile_new;
        profile.enabled = false;
        profile.destination = NavItem.EditProfile;

        ProfileMenuItem soltaVo = new ProfileMenuItem();
        soltaVo.title = "CallLetters";
        soltaVo.type = RowType.NormalItem;
        soltaVo.iconRes = R.drawable.ic_placement;
        soltaVo.destination = NavItem.CALL_LETTER;

        ProfileMenuItem placementPaper = new ProfileMenuItem();
        placementPaper.title = "Placement Paper";
        placementPaper.type = RowType.NormalItem;
        placementPaper.iconRes = R.drawable.ic_placement;
        placementPaper.destination = NavItem.PlacementPapers;

        ProfileMenuItem jobAssist = new ProfileMenuItem();
        jobAssist.title = "Job Assist";
        jobAssist.type = RowType.NormalItem;
        jobAssist.iconRes = R.drawable.ic_job_assist;
        jobAssist.destination = NavItem.JOB_ASSIST;

        ProfileMenuItem faqItem = new ProfileMenuItem();
        faqItem.title = "FAQ";
        faqItem.type = RowType.NormalItem;
        faqItem.iconRes = R.drawable.ic_faq;
        faqItem.destination = NavItem.FAQ;

        ProfileMenuItem logout = new ProfileMenuItem();
        logout.title = "Logout";
        logout.type = RowType.NormalItem;
        logout.iconRes = R.drawable.ic_logout;
        logout.destination = NavItem.LogOut;

        ProfileMenuItem feedback = new ProfileMenuItem();
        feedback.title = getString(R.string.feedback);
        feedback.type = RowType.NormalItem;
        feedback.iconRes = R.drawable.ic_faq;
        feedback.destination = NavItem.Feedback;

        // Row order here sets the on-screen order, with Feedback placed before FAQ though it is
        // built after it.
        ArrayList<ProfileMenuItem> items = new ArrayList<>();
        items.add(header);
        items.add(item);
        items.add(profile);
        items.add(soltaVo);
        items.add(placementPaper);
        items.add(jobAssist);
        items.add(feedback);
        items.add(faqItem);
        items.add(logout);

        try {
            // Assigning menuItems swaps in the whole list; any earlier rows are dropped before the
            // refresh.
            adapter.menuItems = items;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
