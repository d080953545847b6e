// Stand-in for the listener of a country picker library (com.b.a; not served): hears the chosen country.
package com.b.a.a;

import com.b.a.c;

public interface b_2 {
    void a(c country);
}
