// Stand-in for the Ainemo video SDK's join callback (obfuscated name kept as the app calls it): told the meeting and
// the Result of a join.
package com.ainemo.sdk.a;

import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;

public interface c_2 {
    void a(Meeting meeting, Result result);
}
