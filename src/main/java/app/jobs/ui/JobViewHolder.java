/*
 * Binds one job row: it shows the company name and hiring-process text, and both the button and
 * the whole row open the job's URL.
 */
package app.jobs.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.indexing.ModelJob;

public class JobViewHolder extends RecyclerView.ViewHolder {


    public Context context;
    public TextView companyNameText;
    public Button hiringButton;
    public View rootView;
    /**
     * The context is kept so the click handlers can open URLs; both views are looked up once per
     * created row.
     */
    public JobViewHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        companyNameText= (TextView) itemView.findViewById(R.id.id_text);
        hiringButton= (Button) itemView.findViewById(R.id.id_button);

        this.rootView=itemView;
    }

    public void bindJob(ModelJob jobModel) {

        String companyName=jobModel.companyName;
        String url=jobModel.jobUrl;
        String hiringProcess=jobModel.hiringProcess;

        companyNameText.setText(companyName);
        hiringButton.setText(hiringProcess);
        // The lambdas capture this bind's url, so a recycled row that is bound again gets handlers
        // for its new job in place of the old ones.
        hiringButton.setOnClickListener(view -> AppUtils.openUrl(context,url));
        rootView.setOnClickListener(view ->  AppUtils.openUrl(context,url));


    }
}
