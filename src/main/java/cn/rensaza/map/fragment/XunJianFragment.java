/*
 * Shows the inspection menu, whose two buttons open XunJianDetailFragment for a point report or a
 * line report. Each click builds a new detail fragment with ARGUMENT_MODE set. It then replaces
 * fragment_body in this fragment's manager and adds the change to the back stack, so pressing back
 * returns here.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rensaza.map.R;

public class XunJianFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_xunjian, container, false);

        root.findViewById(R.id.xunjian_poi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XunJianDetailFragment fragment = new XunJianDetailFragment();
                Bundle arguments = new Bundle();
                // Mode 0 gives the point section with its coordinate pickers.
                arguments.putInt(XunJianDetailFragment.ARGUMENT_MODE, 0);
                fragment.setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_body, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        root.findViewById(R.id.xunjian_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XunJianDetailFragment fragment = new XunJianDetailFragment();
                Bundle arguments = new Bundle();
                // Mode 1 gives the line section, which has no pickers.
                arguments.putInt(XunJianDetailFragment.ARGUMENT_MODE, 1);
                fragment.setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_body, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return root;
    }
}
