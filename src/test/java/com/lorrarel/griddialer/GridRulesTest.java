/*
 * Robolectric tests of how GridView turns touched dots into a path and of when two Grid_IDs match.
 * Each bare GridView is set up with the display metrics and given a listener that collects every
 * Grid_ID it reports. path_drawn resets the view, draws with AppTest.draw and requires exactly one
 * reported path per drawing.
 */
package com.lorrarel.griddialer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrarel.griddialer.AppTest.draw;
import static com.lorrarel.griddialer.AppTest.id;
import static org.junit.Assert.*;

/**
 * How GridView builds a path from the dots touched, and when two paths match.
 */
@RunWith(RobolectricTestRunner.class)
public class GridRulesTest
{
    /**
     * Filled by the listener that grid() adds, one entry for each path the view reports.
     */
    final List<Grid_ID> selected = new ArrayList<>();

    GridView grid()
    {
        GridView grid = new GridView( RuntimeEnvironment.getApplication() );
        grid.init( RuntimeEnvironment.getApplication().getResources().getDisplayMetrics() );
        grid.listeners.add( selected::add );
        return grid;
    }

    List<Integer> path_drawn( GridView grid, int... dots )
    {
        grid.reset_grid_state();
        selected.clear();
        draw( grid, dots );
        // A second entry would mean one drawing was reported twice, such as at the ninth dot and
        // again on lift.
        assertEquals( 1, selected.size() );
        return selected.get( 0 ).pattern;
    }

    @Test
    public void a_path_takes_in_the_dot_it_jumps_over_unless_that_dot_is_used()
    {
        GridView grid = grid();
        // Going from 1 to 3 passes over 2 and from 7 to 3 over 5, and both are added; 5,1,9
        // crosses 5 again, already used, so it is not added twice; 1 to 6 crosses no dot.
        assertEquals( Arrays.asList( 1, 2, 3 ), path_drawn( grid, 1, 3 ) );
        assertEquals( Arrays.asList( 7, 5, 3 ), path_drawn( grid, 7, 3 ) );
        assertEquals( Arrays.asList( 5, 1, 9 ), path_drawn( grid, 5, 1, 9 ) );
        assertEquals( Arrays.asList( 1, 6 ), path_drawn( grid, 1, 6 ) );
    }

    @Test
    public void the_ninth_dot_ends_the_path_once_before_the_finger_lifts()
    {
        assertEquals( Arrays.asList( 1, 2, 3, 6, 5, 4, 7, 8, 9 ), path_drawn( grid(), 1, 2, 3, 6, 5, 4, 7, 8, 9 ) );
    }

    @Test
    public void paths_match_the_same_way_or_reversed_only()
    {
        // A match needs the same dots in the same order or exactly reversed; any other order, or a
        // shorter path, does not match.
        assertTrue( Grid_ID.is_equal( id( 1, 5, 9 ), id( 1, 5, 9 ) ) );
        assertTrue( Grid_ID.is_equal( id( 1, 5, 9 ), id( 9, 5, 1 ) ) );
        assertFalse( Grid_ID.is_equal( id( 1, 5, 9 ), id( 5, 1, 9 ) ) );
        assertFalse( Grid_ID.is_equal( id( 1, 5 ), id( 1, 5, 9 ) ) );
    }
}
