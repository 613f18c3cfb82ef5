/*
 * Opens the role edit screen and flags it as launched from this inputs page. It passes the three
 * preferred industries as one comma-joined string and waits for a result under request code 3333.
 */
package app.jobs.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jaltanix.jobs.edit_profile.ActivityRoleEdit;

import java.util.ArrayList;
import java.util.List;

public class RoleEditClickListener implements View.OnClickListener {

  public final RecommJobInputsFragment owner;

  public RoleEditClickListener(RecommJobInputsFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(owner.getContext(), ActivityRoleEdit.class);
    intent.putExtra("isItRecommJobInputsPage", true);
    List<String> tempList = new ArrayList<String>();
    tempList.add(owner.firstIndustry);
    tempList.add(owner.secondIndustry);
    tempList.add(owner.thirdIndustry);

    // For example, "IT", "Banking" and "Retail" become "IT,Banking,Retail". The order is first,
    // second, third.
    String data = TextUtils.join(",", tempList);
    intent.putExtra("role_content", data);
    owner.startActivityForResult(intent, 3333);
  }
}
