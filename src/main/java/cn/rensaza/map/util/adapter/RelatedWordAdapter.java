/*
 * Lists suggestion words, such as history entries and points, with each row showing the word, an
 * optional address and an icon chosen by type. The word list is held by reference and swapped by
 * replaceData. When an IListener is set, it takes over putting the word into the name view through
 * onKeywordFocused. Otherwise the word is shown as plain text.
 */
package cn.rensaza.map.util.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.data.TDTWord;

import java.util.List;

/**
 * 联想词适配器
 */

public class RelatedWordAdapter extends BaseAdapter {

    private List<TDTWord> mTdtWords;
    private IListener iListener;

    public RelatedWordAdapter(List<TDTWord> tdtWords) {
        this.mTdtWords = tdtWords;
    }

    public void replaceData(List<TDTWord> tdtWords) {
        this.mTdtWords = tdtWords;
        notifyDataSetChanged();
    }

    public List<TDTWord> getData() {
        return this.mTdtWords;
    }

    @Override
    public int getCount() {
        return mTdtWords.size();
    }

    @Override
    public TDTWord getItem(int position) {
        return mTdtWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TDTWord item = (TDTWord) getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_word_item, parent, false);

        TextView nameTxv = (TextView) convertView.findViewById(R.id.name_txv);
        TextView addressTxv = (TextView) convertView.findViewById(R.id.address_txv);
        String word = item.word;
        if (iListener != null) {
            // The listener receives the name view and must set its text itself, because the
            // adapter does not set it on this path.
            iListener.onKeywordFocused(nameTxv, word);
        } else {
            nameTxv.setText(word);
        }

        // An empty or null address is cleared and hidden, so a recycled row never keeps the
        // previous row's address.
        if (!TextUtils.isEmpty(item.address)) {
            addressTxv.setText(item.address);
            addressTxv.setVisibility(View.VISIBLE);
        } else {
            addressTxv.setText("");
            addressTxv.setVisibility(View.GONE);
        }

        ImageView iconImv = (ImageView) convertView.findViewById(R.id.icon_imv);
        // Type 0 shows the history icon and type 1 the point icon. Any other type leaves the image
        // unchanged, so a recycled row keeps its previous icon.
        if (item.type == 0) {
            iconImv.setImageResource(R.drawable.icon_history);
        } else if (item.type == 1) {
            iconImv.setImageResource(R.drawable.icon_point);
        }


        return convertView;
    }

    public void setIListener(IListener iListener) {
        this.iListener = iListener;
    }

    public interface IListener {
        /**
         * 关键字回调方法
         *
         * @param textView   TextView
         * @param keywordStr 关键字
         */
        void onKeywordFocused(TextView textView, String keywordStr);
    }
}
