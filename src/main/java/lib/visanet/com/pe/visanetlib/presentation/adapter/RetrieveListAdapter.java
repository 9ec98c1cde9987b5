/*
 * Backs a list of stored cards where each row shows the card number, a radio button, a CVV input
 * and a trash icon. Rows are inflated once and then reused, with their child views cached in a
 * ViewHolder kept in the view's tag. One selected position, kept in selectedIndex and set from
 * outside, decides which row is checked and whether that row shows its CVV field. A tap on the
 * trash icon is passed to the parent list as an item click for that row's position.
 */
package lib.visanet.com.pe.visanetlib.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

public class RetrieveListAdapter extends BaseAdapter {
    private Context context;
    private List<CardRetrieve> cardRetrieveList;
    /**
     * Starts at -1, so no row is checked until setSelectedIndex is called, because every real
     * position is 0 or greater.
     */
    private int selectedIndex = -1;

    public RetrieveListAdapter(Context ctx, List<CardRetrieve> cardRetrieveList) {
        this.context = ctx;
        this.cardRetrieveList = cardRetrieveList;
    }

    @Override
    public int getCount() {
        return cardRetrieveList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardRetrieveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position rather than the card
        // if the list changes.
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; a row shows the change the next time getView binds it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Read before the row is reused, so it fails on an out-of-range position like any
        // List.get.
        final CardRetrieve card = cardRetrieveList.get(position);

        ViewHolder holder;
        // A null view means there is no recycled row, so the layout is inflated and the four child
        // lookups are done once and cached in the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.card, parent, false);

            holder = new ViewHolder();
            holder.cardRadio = view.findViewById(R.id.card_radio);
            holder.cardCvv = view.findViewById(R.id.card_cvv);
            holder.cardNumber = view.findViewById(R.id.card_number);
            holder.cardTrash = view.findViewById(R.id.card_trash);

            view.setTag(holder);
        } else {
            holder = instanceOfViewHolder(view.getTag());
        }

        // The trash icon forwards its click to the list as an item click
        holder.cardTrash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is set again on every bind because a reused row may now stand for
                // another position; the id argument is 0 rather than getItemId(position).
                VisaNetUtil.instanceOfListView(parent).performItemClick(v, position, 0);
            }
        });

        holder.cardNumber.setText(card.getCardNumber());
        // Both branches set the radio and the CVV visibility, since a reused row keeps its old
        // state; with selectedIndex 2, row 2 is checked and shows CVV only if its card requests
        // CVV2, and every other row is unchecked with CVV hidden.
        if (getSelectedIndex() == position) {
            holder.cardRadio.setChecked(true);
            if (card.isRequestCVV2()){
                holder.cardCvv.setVisibility(View.VISIBLE);
            } else {
                holder.cardCvv.setVisibility(View.GONE);
            }
        } else {
            holder.cardRadio.setChecked(false);
            holder.cardCvv.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RadioButton cardRadio;
        VisaNetInputField cardCvv;
        TextView cardNumber;
        ImageView cardTrash;
    }

    /**
     * Returns null when the tag is not a ViewHolder, for example a view that was never tagged by
     * getView.
     */
    public static ViewHolder instanceOfViewHolder(Object objectHolder) {
        return objectHolder instanceof RetrieveListAdapter.ViewHolder ? (RetrieveListAdapter.ViewHolder) objectHolder : null;
    }
}
