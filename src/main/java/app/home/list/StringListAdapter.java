/*
 * Shows a list of strings as rows numbered from 1, reusing the image-and-text row layout with its
 * image hidden; HomeFragment uses it to list the notes in the update dialog.
 */
package app.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import java.util.ArrayList;

public class StringListAdapter extends RecyclerView.Adapter {

    public ArrayList<String> items;
    public Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Numbers from one, so position 0 holding "Bug fixes" reads "1) Bug fixes"; wrapping is
        // allowed for long notes.
        String item = items.get(position);
        ((StringItemHolder) holder).image.setVisibility(View.GONE);
        ((StringItemHolder) holder).text.setSingleLine(false);
        ((StringItemHolder) holder).text.setText((position + 1) + ") " + item);
    }

    public StringListAdapter(Context context,ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must not be null; HomeFragment only builds this adapter with a non-empty list.
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets no layout parameters from the list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_string, null);
        return new StringItemHolder(view);
    }

    public class StringItemHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView image;

        public StringItemHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.id_tv_text);
            image = (ImageView) itemView.findViewById(R.id.id_iv_image);
        }
    }
}
